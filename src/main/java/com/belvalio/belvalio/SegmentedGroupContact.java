package com.belvalio.belvalio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The radio group that holds the two tabs of the contacts screen (contacts and invites).
 */
public class SegmentedGroupContact extends RadioGroup {

    public SegmentedGroupContact(Context context) {
        super(context);
    }

    public SegmentedGroupContact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
