/*
 * Builds the button's background in code from three flat colours and fixes its text colour to
 * white.
 */
package com.qianfanyun.base.wedgit.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.qianfanyun.base.R;

/**
 * A button whose background tells its normal, pressed and disabled states apart.
 */
public class VariableStateButton extends AppCompatButton {

    public VariableStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // StateListDrawable uses the first state set that matches, so order matters. Disabled is
        // checked first, so a disabled button shows the disabled colour even while pressed. The
        // empty set comes last and catches every remaining state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled},
                new ColorDrawable(ContextCompat.getColor(context, R.color.color_disabled)));
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(context, R.color.color_main_dark)));
        states.addState(new int[0], new ColorDrawable(ContextCompat.getColor(context, R.color.color_main)));
        setBackgroundDrawable(states);
        // Set after the superclass constructor has applied attributes, so it overrides any text
        // colour given in XML.
        setTextColor(Color.WHITE);
    }
}
