package com.alsavik.mm.sng.tuna.stickercamera.data;

/**
 * One sticker, or one category entry, from the engine's sticker list.
 */
public class StickerListData {
    public int catIndex;
    public int needCardId;
    public boolean unlock;
    public String imagePath;

    /**
     * The fields are public and can also be set directly; the constructor only stores its
     * arguments.
     */
    public StickerListData(int catIndex, int needCardId, boolean unlock, String imagePath) {
        this.catIndex = catIndex;
        this.needCardId = needCardId;
        this.unlock = unlock;
        this.imagePath = imagePath;
    }

    public boolean isUnlock() {
        return unlock;
    }
}
