/*
 * Generic holder for one content-alliance entry. It holds the source item of type T, an int type,
 * and a ContentItem with id, position, video duration and material type, all exposed both as
 * public fields and through accessors.
 */
package com.fn.sdk.api.contentalliance;

public class FnContentAllianceData<T> {


    public static final int CONTENT_ALLIANCE_TYPE_KS = 2;
    public T item;
    public int type;
    public ContentItem contentItem;

    /**
     * 设定广告物料类型
     */
    public @interface MaterialType {
        /**
         * Plain int constants inside an annotation type; setMaterialType accepts any int, and
         * nothing checks it against these values.
         */
        int UNKNOWN = 0;
        int CONTENT = 1;
        int AD = 2;
        int THIRD_AD = 3;
        int LIVE = 4;
    }


    public ContentItem getContentItem() {
        return contentItem;
    }

    public void setContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //返回键拦截
    public boolean viewOnKeyBackDown() {
        // Always returns false, so this class never consumes the back key.
        return false;
    }

    public static class ContentItem {

        public int getMaterialType() {
            return materialType;
        }

        public long videoDuration;
        /**
         * Stays UNKNOWN (0) until setMaterialType is called.
         */
        public int materialType = MaterialType.UNKNOWN;
        public String id;
        public int position;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
        }

        public long getVideoDuration() {
            return videoDuration;
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }

    }
}
