// Stand-in for Umeng one-click verify's auth page look (see com.umeng.umverify.UMVerifyHelper): the
// stand-in page uses the login button text, its background, the page background and the logo; the
// other settings are taken and have no effect here.
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    public final String logBtnText;
    public final String logBtnBackgroundPath;
    public final String pageBackgroundPath;
    public final String logoImgPath;

    private UMAuthUIConfig(Builder builder) {
        logBtnText = builder.logBtnText;
        logBtnBackgroundPath = builder.logBtnBackgroundPath;
        pageBackgroundPath = builder.pageBackgroundPath;
        logoImgPath = builder.logoImgPath;
    }

    public static class Builder {
        private String logBtnText = "本机号码一键登录";
        private String logBtnBackgroundPath;
        private String pageBackgroundPath;
        private String logoImgPath;

        public Builder setLogBtnText(String text) { logBtnText = text; return this; }
        public Builder setLogBtnBackgroundPath(String path) { logBtnBackgroundPath = path; return this; }
        public Builder setPageBackgroundPath(String path) { pageBackgroundPath = path; return this; }
        public Builder setLogoImgPath(String path) { logoImgPath = path; return this; }
        public Builder setAppPrivacyColor(int base, int color) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        /**
         * The SDK uses this as the privacy checkbox's starting state and holds back login until
         * the box is checked. The page here has no checkbox, so login never waits for consent.
         */
        public Builder setPrivacyState(boolean state) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setNavReturnImgPath(String path) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setStatusBarUIFlag(int flag) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setWebNavTextSizeDp(int size) { return this; }
        public Builder setNumberSizeDp(int size) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(this);
        }
    }
}
