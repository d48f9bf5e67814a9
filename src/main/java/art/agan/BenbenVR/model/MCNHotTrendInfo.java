/*
 * One point of an organisation's heat trend, carrying only its y value.
 */
package art.agan.BenbenVR.model;

/**
 * 机构热度走势中的一个点, y 为热度值
 */
public class MCNHotTrendInfo {
    private float y;

    public float getY() {
        return y;
    }
}
