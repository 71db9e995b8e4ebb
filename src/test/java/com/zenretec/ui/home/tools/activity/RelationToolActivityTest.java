/*
 * Drives the relation calculator screen by clicking its keypad buttons and reading the output and
 * caption views. The tests cover worked answers, the delete key, the too-distant message and the
 * refusal of an impossible step.
 */
package com.zenretec.ui.home.tools.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelationToolActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a fresh screen.
     * Within one test, all press calls act on this same screen.
     */
    private final RelationToolActivity page = Robolectric.setupActivity(RelationToolActivity.class);

    /**
     * Clicks the given views in the order given and then returns the output text. The last id
     * therefore decides which result is read, usually the equals key.
     */
    private String press(int... ids) {
        for (int id : ids) {
            page.findViewById(id).performClick();
        }
        return ((TextView) page.findViewById(R.id.tv_output)).getText().toString();
    }

    @Test
    public void fathersSonIsBrotherOrMe() {
        assertEquals("=哥哥/弟弟/我", press(R.id.tv_father, R.id.tv_son, R.id.tv_equal));
        assertEquals("=儿媳", press(R.id.tv_son, R.id.tv_wife, R.id.tv_equal));
        // The delete key removes the mother step, leaving father then father.
        assertEquals("=爷爷", press(R.id.tv_father, R.id.tv_mother, R.id.iv_delete, R.id.tv_father, R.id.tv_equal));
        assertEquals("关系有点远哦~", press(R.id.tv_father, R.id.tv_father, R.id.tv_father, R.id.tv_father, R.id.tv_equal));
    }

    @Test
    public void aHusbandAfterAMaleStepIsRefused() {
        press(R.id.tv_father, R.id.tv_husband);
        assertEquals("关系错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("我的父亲", ((TextView) page.findViewById(R.id.tv_below)).getText().toString());
    }
}
