package com.bravivio.bravivio_bjq.view.EaseView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bravivio.android.base.listener.OnBravivioFaceListener;

/**
 * Base of the face panel: who is told of a picked face, and how a face stands in a text.
 */
public class BaseFaceView extends FrameLayout {

    /**
     * Null until setOnBravivioFaceListener is called.
     */
    protected OnBravivioFaceListener onBravivioFaceListener;

    public BaseFaceView(Context context) {
        super(context);
    }

    public BaseFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBravivioFaceListener(OnBravivioFaceListener onBravivioFaceListener) {
        this.onBravivioFaceListener = onBravivioFaceListener;
    }

    /**
     * The text that stands for the face in a message; EasemobConfig.formatTextContent shows it as
     * the face's picture.
     */
    public String getFacePlaceHolder(String face) {
        // For example, face "smile" gives "[f:smile]". The face text goes in unchanged, with no
        // escaping.
        return "[f:" + face + "]";
    }
}
