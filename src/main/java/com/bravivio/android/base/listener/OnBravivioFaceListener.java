package com.bravivio.android.base.listener;

/**
 * Told what the user does in a face (emoji and sticker) panel.
 */
public interface OnBravivioFaceListener {

    /**
     * A face was tapped.
     *
     * @param face        the face: its text for a small face, its image path or URL otherwise
     * @param isSmallFace whether it is a small face that goes into the text
     */
    void onFaceClick(String face, boolean isSmallFace);

    /**
     * The delete key of the panel was tapped.
     */
    void onFaceDelete();

    /**
     * The user asked for more faces.
     */
    void onMoreFace();
}
