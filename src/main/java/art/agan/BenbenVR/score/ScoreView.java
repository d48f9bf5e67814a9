package art.agan.BenbenVR.score;

import android.app.Activity;

import java.util.List;

import art.agan.BenbenVR.model.ScoreInfo;
import art.agan.BenbenVR.model.ScoreRecord;

/**
 * The points screen as ScorePresenter drives it.
 */
public interface ScoreView {

    void showEmptyState();

    void showScoreInfo(ScoreInfo scoreInfo);

    /** Replaces the history with the first page. */
    void showScoreRecords(List<ScoreRecord> data);

    /** Adds a later page to the history. */
    void appendScoreRecords(List<ScoreRecord> data);

    Activity getActivity();

    /** Ends a refresh or a load of more rows. */
    void finishRefreshing();

    /** Ends loading with no more rows to load. */
    void finishLoadMore();
}
