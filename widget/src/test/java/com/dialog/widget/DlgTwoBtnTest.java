/*
 * Robolectric test for the DlgTwoBtn footer inflated from R.layout.dlg_two_btn, checking that each
 * text, color and click setter reaches its own button and not the other.
 */
package com.dialog.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.splits.installer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DlgTwoBtnTest {

    @Test
    public void settersReachTheirOwnButtons() {
        // The layout's root view must be a DlgTwoBtn for this cast; a null parent means no
        // container supplies layout params.
        DlgTwoBtn footer = (DlgTwoBtn) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.dlg_two_btn, null);
        List<String> clicks = new ArrayList<>();
        footer.setCancelText("Cancel");
        footer.setSureText("OK");
        footer.setCancelColor(Color.GRAY);
        footer.setSureColor(Color.BLUE);
        // Both listeners write to one list, so the order of clicks can be checked.
        footer.setCancelClick(v -> clicks.add("cancel"));
        footer.setSureClick(v -> clicks.add("sure"));

        TextView cancel = footer.findViewById(R.id.dlg_two_btn_cancel);
        TextView sure = footer.findViewById(R.id.dlg_two_btn_sure);
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals("OK", sure.getText().toString());
        assertEquals(Color.GRAY, cancel.getCurrentTextColor());
        assertEquals(Color.BLUE, sure.getCurrentTextColor());
        // Sure is clicked before cancel, so the list order shows each click ran the listener set
        // for that button rather than a shared or swapped one.
        sure.performClick();
        cancel.performClick();
        assertEquals(List.of("sure", "cancel"), clicks);
    }
}
