/*
 * Stand-in for Mob SecVerify (com.mob.secverify, carrier one-tap sign-in): the look of the
 * carrier's sign-in page. The stand-in shows no page, so the settings are only taken.
 */
package com.mob.secverify.datatype;

public class UiSettings {

    private UiSettings() {
    }

    /**
     * Chained setters; ids are the app's resource ids (colors, drawables, dimensions).
     */
    public static class Builder {

        public Builder setImmersiveTheme(boolean immersive) {
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean black) {
            return this;
        }

        public Builder setNavColorId(int colorId) {
            return this;
        }

        public Builder setNavCloseImgId(int drawableId) {
            return this;
        }

        public Builder setNavCloseImgHeight(int dimenId) {
            return this;
        }

        public Builder setNavCloseImgWidth(int dimenId) {
            return this;
        }

        public Builder setNavCloseImgOffsetX(int dimenId) {
            return this;
        }

        public Builder setNavCloseImgOffsetY(int dimenId) {
            return this;
        }

        public Builder setNavTextId(String text) {
            return this;
        }

        public Builder setNavTextSize(int size) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberOffsetY(int dimenId) {
            return this;
        }

        public Builder setLoginBtnImgId(int drawableId) {
            return this;
        }

        public Builder setLoginBtnHeight(int dimenId) {
            return this;
        }

        public Builder setLoginBtnOffsetY(int dimenId) {
            return this;
        }

        public Builder setLoginBtnTextId(String text) {
            return this;
        }

        public Builder setSwitchAccOffsetY(int dimenId) {
            return this;
        }

        public Builder setSwitchAccText(String text) {
            return this;
        }

        public Builder setSwitchAccTextSize(int size) {
            return this;
        }

        public Builder setSwitchAccColorId(int colorId) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setAgreementTextStart(String text) {
            return this;
        }

        public Builder setAgreementTextAnd1(String text) {
            return this;
        }

        public Builder setCusAgreementNameId1(String name) {
            return this;
        }

        public Builder setCusAgreementUrl1(String url) {
            return this;
        }

        public Builder setAgreementTextAnd2(String text) {
            return this;
        }

        public Builder setCusAgreementNameId2(String name) {
            return this;
        }

        public Builder setCusAgreementUrl2(String url) {
            return this;
        }

        public Builder setAgreementOffsetBottomY(int dimenId) {
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        /**
         * The UiSettings returned here carries none of the values the setters were given, unlike
         * the SecVerify builder, whose settings shape the carrier sign-in page it shows.
         */
        public UiSettings build() {
            return new UiSettings();
        }
    }
}
