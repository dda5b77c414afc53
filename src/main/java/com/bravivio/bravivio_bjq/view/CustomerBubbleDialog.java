/*
 * A bubble dialog with a transparent background and a top position, whose content is one inflated
 * layout. A tap on its tv_text view is forwarded to an optional OnClickCustomButtonListener.
 */
package com.bravivio.bravivio_bjq.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.R;
import com.xujiaji.happybubble.BubbleDialog;

public class CustomerBubbleDialog extends BubbleDialog implements View.OnClickListener{
    private ViewHolder mViewHolder;
    public CustomerBubbleDialog(Context context) {
        super(context);
        setTransParentBackground();
        setPosition(Position.TOP);
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.item_group_manager, null);
        mViewHolder = new ViewHolder(contentView);

        addContentView(contentView);

        mViewHolder.text.setOnClickListener(this);
    }

    /**
     * May be set or replaced after construction because it is read only at click time; while it is
     * null, taps do nothing.
     */
    private OnClickCustomButtonListener mListener;

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onClick();
        }
    }

    /**
     * Holds the one view of the inflated layout that the dialog wires up.
     */
    private static class ViewHolder {
        TextView text;

        public ViewHolder(View view) {
            text = view.findViewById(R.id.tv_text);
        }
    }

    public void setClickListener(OnClickCustomButtonListener listener) {
        mListener = listener;
    }
    public interface OnClickCustomButtonListener {
        void onClick();
    }




}
