/*
 * A serializable set of WebView screen options, filled in through the nested builder and copied
 * field by field into the outer object by build(). The builder starts with reloadType DragRefresh
 * and appendCustomUserAgent true. Every other flag starts false and every string starts null.
 * setUrl must be called before addCookie, because setUrl is what creates the cookie map. The built
 * parameter keeps the builder's own map rather than a copy, so cookies added to the builder later
 * also show up through getCookieMap().
 */
package art.agan.BenbenVR.common.webview;

import java.io.Serializable;
import java.util.HashMap;

public class WebViewParameter implements Serializable {

    private final HashMap<String, String> cookieMap;
    private final boolean showProgress;
    private final boolean showWebPageTitle;
    private final boolean canHistoryGoBackOrForward;
    private final ERefreshWebType reloadType;
    private final boolean reloadable;
    private final String customTitle;
    private final String customUserAgent;
    private final String url;
    private final boolean appendCustomUserAgent;

    /**
     * Reads the builder's private fields directly, which Java allows because the builder is nested
     * in this class; build() calls it, but it is public as well.
     */
    public WebViewParameter(WebParameterBuilder webParameterBuilder) {
        this.url = webParameterBuilder.url;
        this.reloadable = webParameterBuilder.reloadable;
        this.reloadType = webParameterBuilder.reloadType;
        this.showProgress = webParameterBuilder.showProgress;
        this.showWebPageTitle = webParameterBuilder.showWebPageTitle;
        this.customTitle = webParameterBuilder.customTitle;
        this.canHistoryGoBackOrForward = webParameterBuilder.canHistoryGoBackOrForward;
        this.cookieMap = webParameterBuilder.cookieMap;
        this.customUserAgent = webParameterBuilder.customUserAgent;
        this.appendCustomUserAgent = webParameterBuilder.appendCustomUserAgent;
    }

    /**
     * Null when the builder never had setUrl called, since that is the only place the map is
     * created.
     */
    public HashMap<String, String> getCookieMap() {
        return this.cookieMap;
    }

    public String getCustomTitle() {
        return this.customTitle;
    }

    public String getCustomUserAgent() {
        return this.customUserAgent;
    }

    public ERefreshWebType getReloadType() {
        return this.reloadType;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isAppendCustomUserAgent() {
        return this.appendCustomUserAgent;
    }

    public boolean isCanHistoryGoBackOrForward() {
        return this.canHistoryGoBackOrForward;
    }

    public boolean isReloadable() {
        return this.reloadable;
    }

    public boolean isShowProgress() {
        return this.showProgress;
    }

    public boolean isShowWebPageTitle() {
        return this.showWebPageTitle;
    }

    public static class WebParameterBuilder {
        private HashMap<String, String> cookieMap;

        private boolean showProgress;
        private boolean showWebPageTitle;
        private boolean canChooseLocalFile;
        private boolean canHistoryGoBackOrForward;
        private String customTitle;
        private ERefreshWebType reloadType = ERefreshWebType.DragRefresh;
        private boolean reloadable;
        private String customUserAgent;
        private String url;
        private boolean allowAutoStartPlayMedia = true;
        private boolean appendCustomUserAgent = true;

        /**
         * Throws a NullPointerException if called before setUrl, because cookieMap is still null
         * then; a repeated key keeps only the last value, as HashMap.put replaces it.
         */
        public WebParameterBuilder addCookie(String key, String value) {
            this.cookieMap.put(key, value);
            return this;
        }

        public WebViewParameter build() {
            return new WebViewParameter(this);
        }

        public WebParameterBuilder setAllowAutoStartPlayMedia(boolean allowAutoStartPlayMedia) {
            this.allowAutoStartPlayMedia = allowAutoStartPlayMedia;
            return this;
        }

        public WebParameterBuilder setCanChooseLocalFile(boolean canChooseLocalFile) {
            this.canChooseLocalFile = canChooseLocalFile;
            return this;
        }

        public WebParameterBuilder setCanHistoryGoBackOrForward(boolean canHistoryGoBackOrForward) {
            this.canHistoryGoBackOrForward = canHistoryGoBackOrForward;
            return this;
        }

        public WebParameterBuilder setCustomTitle(String customTitle) {
            this.customTitle = customTitle;
            return this;
        }

        /**
         * One call sets both the agent string and whether it is appended; appendCustomUserAgent
         * stays true unless this method passes false.
         */
        public WebParameterBuilder setCustomUserAgent(String customUserAgent, boolean appendCustomUserAgent) {
            this.customUserAgent = customUserAgent;
            this.appendCustomUserAgent = appendCustomUserAgent;
            return this;
        }

        public WebParameterBuilder setReloadType(ERefreshWebType reloadType) {
            this.reloadType = reloadType;
            return this;
        }

        public WebParameterBuilder setReloadable(boolean reloadable) {
            this.reloadable = reloadable;
            return this;
        }

        public WebParameterBuilder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public WebParameterBuilder setShowWebPageTitle(boolean showWebPageTitle) {
            this.showWebPageTitle = showWebPageTitle;
            return this;
        }

        /**
         * Each call replaces the cookie map with a new empty one, so cookies added before a second
         * setUrl call are dropped; setting the URL first and adding cookies afterwards keeps them.
         */
        public WebParameterBuilder setUrl(String url) {
            this.url = url;
            this.cookieMap = new HashMap();
            return this;
        }
    }
}
