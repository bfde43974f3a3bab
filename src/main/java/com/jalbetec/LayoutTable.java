/*
 * Maps a push SDK type and a slot position to a fixed rectangle given as x, y, width and height,
 * with one lookup for full layouts and one for thumbnails. Both lookups first check whether the
 * type is "zego" or "bigo", and send any other string to a second set of values. Each call builds
 * a new LayoutRect, so callers may change its public fields freely.
 */
package com.jalbetec;

public class LayoutTable {

    /**
     * A plain mutable holder whose constructor is package-private, so only code in this package
     * creates instances.
     */
    public static class LayoutRect {
        public int x;
        public int y;
        public int width;
        public int height;

        LayoutRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    static public LayoutRect getLayout(String pushSdkType, int position) {
        // This calls equals on pushSdkType, so a null type throws NullPointerException.
        if (pushSdkType.equals("zego") || pushSdkType.equals("bigo")) {
            if (position == 0) {
                return new LayoutRect(444, 249, 94, 130);
            } else if (position == 1) {
                return new LayoutRect(304, 249, 94, 130);
            } else if (position == -1) {
                return new LayoutRect(0, 0, 352, 640);
            }else if(position == 10){
                return new LayoutRect(95, 0, 174, 253);
            }else if(position == 11){
                return new LayoutRect(95, 178, 174, 253);
            } else {
                // Positions other than 0, 1, -1, 10 and 11 give null, so callers must check the
                // result before reading its fields.
                return null;
            }
        } else {
            if (position == 0) {
                return new LayoutRect(444, 260, 98, 130);
            } else if (position == 1) {
                return new LayoutRect(304, 260, 98, 130);
            } else if (position == -1) {
                return new LayoutRect(0, 0, 368, 640);
            }else if(position == 10){
                return new LayoutRect(95, 0, 182, 253);
            }else if(position == 11){
                return new LayoutRect(95, 186, 182, 253);
            } else {
                return null;
            }
        }
    }

    /**
     * Unlike getLayout, any position other than 0 selects the second rectangle, so this never
     * returns null. Its rectangles equal getLayout's positions 10 and 11 for the same type.
     */
    static public LayoutRect getThumbnailLayout(String pushSdkType, int position) {
        if (pushSdkType.equals("zego") || pushSdkType.equals("bigo")) {
            if (position == 0) {
                return new LayoutRect(95, 0, 174, 253);
            }else {
                return new LayoutRect(95, 178, 174, 253);
            }
        } else {
            if (position == 0) {
                return new LayoutRect(95, 0, 182, 253);
            }else {
                return new LayoutRect(95, 186, 182, 253);
            }
        }
    }

}
