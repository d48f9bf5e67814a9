/*
 * Holds five int values covering withdrawal amounts, limits and binding state.
 */
package art.agan.BenbenVR.model;

public class ValidateCanGetCashInfo {
    public int canWithDrawAmount;
    public int canWithDrawCash;
    public int hasEnoughMoney;
    public int hasWithdrawToday;
    public int hasBindWeixin;
}
