/*
 * Obtains an auth token asynchronously as a Task, with a flag requesting a forced refresh.
 */
package app.auth;

import com.huawei.hmf.tasks.Task;

public interface TokenFetcher {

  Task<String> fetchToken(boolean forceRefresh);

}
