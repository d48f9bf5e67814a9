// Stand-in for Huawei's Task (com.huawei.hmf:tasks, a push service's SDK, not served here): only the
// type that app.auth.TokenFetcher returns; no push service runs here.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
}
