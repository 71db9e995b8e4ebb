/*
 * Runs a kinship calculator. Each relation button extends displayText with a "的XX" segment and
 * calls appendCode on relationPath with a one- or two-letter code. reduceRelation then rewrites
 * the last pair of codes in each candidate chain into a shorter equivalent, sometimes adding
 * alternative chains when the answer is ambiguous. The equals button looks the chains up in the
 * relation map from RelationStore, shows their names joined by "/", and resets the input. A copy
 * of relationPath is pushed onto historyStack before every step so the delete button can restore
 * it, and the allowHusband and allowWife flags follow the sex of the last relation entered.
 */
package com.zenretec.ui.home.tools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvono.AppContext;
import com.lorvono.ARouterUtils;
import com.lorvono.DensityUtil;
import com.lorvono.RelationStore;
import com.lorvono.StringList;
import com.lorvono.ToastUtils;
import com.lorvono.UndoStack;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 亲戚关系计算
 */
public class RelationToolActivity extends ImmersiveActivity {

    private TextView outputView;//结果
    private TextView aboveView;//结果展示字段
    private TextView belowView;//计算的关系字段
    private ImageView deleteView;
    /**
     * Holds "我" followed by one three-character "的XX" segment per accepted step. Its length is
     * what isInputFull and the delete button use to count steps.
     */
    private StringBuffer displayText = new StringBuffer();
    /**
     * Scratch value shared with isMaleRelation. Callers store a single code here, the text after
     * the last comma, right before calling it, and reduceRelation overwrites it while scanning.
     */
    private String relationCode;//关系代码
    private boolean allowHusband = true;//丈夫是否可以用
    private boolean allowWife = true;//妻子是否可以用
    private HashMap<String, String> relationMap;//关系映射表

    /**
     * Holds the candidate chains; initViews seeds it with one empty entry at index 0.
     * reduceRelation and buildRelationText only look at indices 1 and up, while the delete button
     * reads index 0.
     */
    private StringList relationPath = null;
    /**
     * Holds snapshots of relationPath taken before each step, so popping one undoes exactly one
     * step.
     */
    private UndoStack<StringList> historyStack = new UndoStack<StringList>();

    private TitleBar titleBar;
    private TextView clearAllView;
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private LinearLayout llThree;
    private LinearLayout llFour;
    private TextView equalView;

    /**
     * Hands launchIfAllowed to ARouterUtils.checkVipSimple as a callback, together with the top
     * activity and this class's simple name. The screen itself is started only from that callback.
     */
    public static void launch() {
        ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(),
                RelationToolActivity.class.getSimpleName(), RelationToolActivity::launchIfAllowed);
    }

    /**
     * Starts the screen only when the callback delivers Boolean.TRUE; null or FALSE return without
     * doing anything.
     */
    private static void launchIfAllowed(Boolean aBoolean) {
        if (aBoolean != Boolean.TRUE) {
            return;
        }
        Intent nextPage = new Intent(AppContext.getContext(), RelationToolActivity.class);
        // The intent is started from the application context rather than from an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        nextPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(nextPage);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_relation);
        initViews();
        // Seeds the chain text with "我", so the first button press produces text such as "我的父亲".
        displayText.append("我");
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        relationPath = new StringList(12);
        // The empty first entry keeps index 0 present, which the delete button's get(0) depends
        // on.
        relationPath.add("");
        relationMap = RelationStore.getInstance().getRelationMap();
        outputView = findViewById(R.id.tv_output);
        aboveView = findViewById(R.id.tv_above);
        belowView = findViewById(R.id.tv_below);
        deleteView = findViewById(R.id.iv_delete);
        clearAllView = findViewById(R.id.tv_clearall);

        llOne = findViewById(R.id.ll_one);
        llTwo = findViewById(R.id.ll_two);
        llThree = findViewById(R.id.ll_three);
        llFour = findViewById(R.id.ll_four);
        equalView = findViewById(R.id.tv_equal);
        // The row heights are set on the views looked up above, so this call must follow those
        // findViewById calls.
        adjustLayoutSizes();
    }

    /**
     * Every relation button follows the same order: reject the press if the chain is full,
     * snapshot relationPath onto historyStack, extend and show displayText, set the spouse flags
     * from the sex of the new relation, enable equals and delete, append the code, then reduce.
     * Taking the snapshot before the append is what lets one pop undo one step, and checking the
     * limit first keeps rejected presses off the stack.
     */
    public void clickBtn(View view) {

        switch (view.getId()) {
            case R.id.tv_father://指向父亲
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                deleteView.setEnabled(true);
                displayText.append("的父亲");
                showInputState();
                // A father is male, so a following husband is rejected and a wife is allowed. The
                // female relations below set the flags the other way round.
                allowHusband = false;
                allowWife = true;
                equalView.setEnabled(true);
                relationPath.appendCode("f");
                // Must follow appendCode, because the reduction works on the pair of codes just
                // formed.
                reduceRelation();
                break;
            case R.id.tv_mother://指向母亲
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的母亲");
                showInputState();
                allowHusband = true;
                allowWife = false;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("m");
                reduceRelation();
                break;
            case R.id.tv_husband://指向丈夫
                // The sex check comes before the length check, so an invalid husband on a full
                // chain shows the relation error rather than the limit message.
                if (!allowHusband) {
                    showError();
                    return;
                }
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的丈夫");
                showInputState();
                allowHusband = false;
                allowWife = true;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("h");
                reduceRelation();
                break;
            case R.id.tv_wife://指向妻子
                if (!allowWife) {
                    showError();
                    return;
                }
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的妻子");
                showInputState();
                allowHusband = true;
                allowWife = false;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("w");
                reduceRelation();
                break;
            case R.id.tv_son://指向儿子
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的儿子");
                showInputState();
                allowHusband = false;
                allowWife = true;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("s");
                reduceRelation();
                break;
            case R.id.tv_daughter://指向女儿
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的女儿");
                showInputState();
                allowHusband = true;
                allowWife = false;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("d");
                reduceRelation();
                break;


            case R.id.tv_old_brother://指向哥哥
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的哥哥");
                showInputState();
                allowHusband = false;
                allowWife = true;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("ob");
                reduceRelation();
                break;
            case R.id.tv_old_sister://指向姐姐
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的姐姐");
                showInputState();
                allowHusband = true;
                allowWife = false;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("os");
                reduceRelation();
                break;
            case R.id.tv_litter_brother://指向弟弟
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的弟弟");
                showInputState();
                allowHusband = false;
                allowWife = true;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("lb");
                reduceRelation();
                break;

            case R.id.tv_litter_sister://指向妹妹
                if (isInputFull()) {
                    ToastUtils.show("输入到达最大上限");
                    return;
                }
                historyStack.push(new StringList(relationPath));
                displayText.append("的妹妹");
                showInputState();
                allowHusband = true;
                allowWife = false;
                equalView.setEnabled(true);
                deleteView.setEnabled(true);
                relationPath.appendCode("ls");
                reduceRelation();
                break;

            case R.id.iv_delete://返回一格
                equalView.setEnabled(true);
                // Restores the snapshot taken before the last step. When entry 0 is empty or no
                // snapshot is left, the path is reset instead.
                if (relationPath.get(0).length() != 0 && !historyStack.isEmpty()) {
                    relationPath = historyStack.pop();
                } else {
                    relationPath.reset();
                }
                // Drops the last "的XX" segment, which is three characters long; at length 1 only
                // "我" remains and nothing is removed.
                if (displayText.length() > 1) {
                    displayText.delete(displayText.length() - 3, displayText.length());
                }
                belowView.setText(displayText);

                // There is nothing further to restore when the path has ended up empty.
                if (0 == relationPath.size()) {
                    return;
                }
                // The flags are rebuilt from the last code of entry 0. For "f,m" the text after
                // the last comma is "m", which isMaleRelation treats as female, so husband becomes
                // allowed and wife is blocked.
                relationCode = relationPath.get(0);
                if (relationCode.indexOf(',') != -1) {
                    relationCode = relationCode.substring(relationCode.lastIndexOf(',') + 1, relationCode.length());
                }
                if (isMaleRelation()) {
                    allowHusband = false;
                    allowWife = true;
                } else {
                    allowHusband = true;
                    allowWife = false;
                }
                break;
            // Returns to the input view showing only "我", with both spouse buttons allowed;
            // historyStack is not cleared here.
            case R.id.tv_clearall://清空
                belowView.setVisibility(View.VISIBLE);
                outputView.setVisibility(View.GONE);
                aboveView.setVisibility(View.GONE);
                deleteView.setEnabled(false);
                allowHusband = true;
                allowWife = true;
                equalView.setEnabled(true);
                displayText.delete(0, displayText.length());
                displayText.append("我");
                belowView.setText("我");
                relationPath.reset();
                break;
            case R.id.tv_equal://计算
                belowView.setVisibility(View.GONE);
                outputView.setVisibility(View.VISIBLE);
                aboveView.setVisibility(View.VISIBLE);
                deleteView.setEnabled(false);
                // Must run before relationPath.reset below, because it reads the candidate chains.
                String str = buildRelationText();
                String text = "=";
                // An empty result means no candidate chain had a name in the map.
                if (str.length() == 0) {
                    text = "关系有点远哦~";
                } else {
                    text += str;
                }
                // This check runs before the long chain text is placed in aboveView, so the result
                // is re-anchored under the title bar once the input has grown up to it.
                adjustAboveLayout();
                aboveView.setText(displayText);
                outputView.setText(text);
                // After the result is shown, all input state is cleared so the next calculation
                // starts from "我", with an empty path and no undo history.
                displayText.delete(0, displayText.length());
                displayText.append("我");

                relationPath.reset();
                historyStack.clear();
                allowHusband = true;
                allowWife = true;

                // Equals stays disabled until a relation button is pressed again.
                equalView.setEnabled(false);

                break;
        }
    }

    /**
     * Looks up each candidate chain from index 1 onward in relationMap, keeps only those that have
     * a name, and joins the names. For candidates "ob" and "lb" that map to two names, the text is
     * those two names separated by "/". Returns "" when there is no map.
     */
    private String buildRelationText() {
        if (relationMap == null) {
            return "";
        }
        StringList stringList = new StringList(20);
        for (int i = 1; i < relationPath.size(); i++) {
            if (relationMap.get(relationPath.get(i)) != null) {
                stringList.add(relationMap.get(relationPath.get(i)));
            }
        }

        String strResult = "";
        // All names are joined with "/", and the last name always ends the text.
        // For example, names [a, b, c, d] give "a/b/c/d".
        for (int j = 0; j < stringList.size() - 1; j++) {
            strResult += stringList.get(j);
            strResult += "/";
        }
        // The last collected name is added after the loop, so the text never ends with "/".
        strResult += stringList.get(stringList.size() - 1);
        return strResult;
    }

    /**
     * Acts only when belowView's top has reached the title bar's bottom. In that case aboveView is
     * pinned below the title bar and outputView below aboveView with a 30dp gap, and both
     * bottomToTop constraints are cleared.
     */
    private void adjustAboveLayout() {
        if (belowView.getTop() <= titleBar.getBottom()) {
            ConstraintLayout.LayoutParams aboveLp = (ConstraintLayout.LayoutParams) aboveView.getLayoutParams();
            aboveLp.topToBottom = R.id.title_bar;
            aboveLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            ConstraintLayout.LayoutParams outputLp = (ConstraintLayout.LayoutParams) outputView.getLayoutParams();
            outputLp.topToBottom = R.id.tv_above;
            outputLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            outputLp.topMargin = DensityUtil.dp2px(30.0F);
        }
    }

    /**
     * Scales the keypad rows to the screen width minus 20dp on each side, measured against a
     * 320-unit reference: each of the first three rows is 62/320 of that width and the fourth is
     * 60/320. For example, a screen 1080px wide at density 3 gives 1080 - 2*60 = 960, so rows of
     * 186px and a last row of 180px. Without metrics, the 320 fallback gives heights of 62 and 60.
     */
    private void adjustLayoutSizes() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float baseWidth = 320f;
        if (dm != null) {
            float marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, dm);
            baseWidth = dm.widthPixels - marginPx * 2f;
        }
        float rowHeight = baseWidth * 62f / 320f;
        setLayoutHeight(llOne, rowHeight);
        setLayoutHeight(llTwo, rowHeight);
        setLayoutHeight(llThree, rowHeight);
        LinearLayout.LayoutParams fourLp = (LinearLayout.LayoutParams) llFour.getLayoutParams();
        fourLp.height = (int) (baseWidth * 60f / 320f);
        llFour.setLayoutParams(fourLp);
    }

    /**
     * The cast to LinearLayout.LayoutParams requires the view's parent to be a LinearLayout, and
     * the fractional height is truncated toward zero.
     */
    private void setLayoutHeight(LinearLayout view, float heightPx) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.height = (int) heightPx;
        view.setLayoutParams(lp);
    }

    /**
     * Switches to input mode, where only the growing chain text is visible.
     */
    private void showInputState() {
        belowView.setVisibility(View.VISIBLE);
        aboveView.setVisibility(View.GONE);
        outputView.setVisibility(View.GONE);
        belowView.setText(displayText);
    }

    private void showError() {
        ToastUtils.show("关系错误，请重新输入");
    }

    /**
     * "我" is one character and each step adds three, so a length of 22 means 1 + 3 × 7: at most
     * seven steps can be entered.
     */
    private boolean isInputFull() {
        return displayText.length() == 22;
    }

    /**
     * Reads relationCode, which the caller must set first.
     */
    private boolean isMaleRelation() {
        switch (relationCode) {
            case "d":
            case "m":
            case "w":
            case "os":
            case "ls":
                return false;
            case "f":
            case "s":
            case "lb":
            case "ob":
            case "h":
            // Any value not listed, including an empty code, counts as male.
            default:
                return true;
        }
    }

    // 将关系链末尾的两个关系代码合并化简
    private void reduceRelation() {
        // Group 3 captures the last two comma-separated codes, and group 1 captures everything
        // before them including its trailing comma. For "m,s,f", group 1 is "m," and group 3 is
        // "s,f".
        Pattern pattern = Pattern.compile("((\\w{1,3},)*)(\\w{1,3},\\w{1,3})");
        // Works from the last candidate down to index 1. Candidates appended during this pass sit
        // beyond i, so this loop does not revisit them; only the recursive calls do.
        for (int i = relationPath.size() - 1; i > 0; --i) {
            Matcher matcher = pattern.matcher(relationPath.get(i));
            // A chain with a single code does not match and stays unchanged.
            if (matcher.find()) {
                switch (matcher.group(3)) {
                    // A spouse's spouse is the person the pair started from, so the pair is
                    // dropped: "ob,w,h" becomes "ob", and "w,h" alone becomes empty.
                    case "h,w":
                    case "w,h":
                        relationPath.set(i, "" + matcher.group(1));
                        if (0 != relationPath.get(i).length()) {
                            relationPath.set(i, relationPath.get(i).substring(0, relationPath.get(i).length() - 1));
                        }
                        break;
                    // Resolves a child's father. With no prefix, the entry becomes "h" and an
                    // empty chain is appended. With a prefix, the code before the pair decides:
                    // after a female code the chain becomes her husband ("m,s,f" to "m,h"), and
                    // after a male one the pair is dropped ("f,s,f" to "f"). The recursive call
                    // then reduces further, for example "m,h" to "f".
                    case "d,f":
                    case "s,f":
                        if (0 == matcher.group(1).length()) {
                            relationPath.set(i, "h");
                            relationPath.add("");
                        } else {
                            relationCode = matcher.group(1).substring(0, matcher.group(1).length() - 1);
                            if (relationCode.indexOf(',') != -1) {
                                relationCode = relationCode.substring(relationCode.lastIndexOf(',') + 1, relationCode.length());
                            }
                            if (!isMaleRelation()) {
                                relationPath.set(i, matcher.group(1) + "h");
                            } else {
                                relationPath.set(i,
                                        matcher.group(1).substring(0, matcher.group(1).lastIndexOf(',')));
                            }
                            reduceRelation();
                        }
                        break;

                    // Mirrors the father case. After a female code the pair is dropped ("m,d,m" to
                    // "m"), and after a male one it becomes his wife ("f,s,m" to "f,w", which the
                    // recursive call turns into "m").
                    case "d,m":
                    case "s,m":
                        if (0 == matcher.group(1).length()) {
                            relationPath.set(i, "w");
                            relationPath.add("");
                        } else {
                            relationCode = matcher.group(1).substring(0, matcher.group(1).length() - 1);
                            if (relationCode.indexOf(',') != -1) {
                                relationCode = relationCode.substring(relationCode.lastIndexOf(',') + 1, relationCode.length());
                            }
                            if (!isMaleRelation()) {
                                relationPath.set(i, matcher.group(1).substring(0, matcher.group(1).lastIndexOf(',')));
                            } else {
                                relationPath.set(i, matcher.group(1) + "w");
                            }
                            reduceRelation();
                        }
                        break;
                    // Each of these pairs collapses to one code and keeps the prefix: a father's
                    // wife or a sibling's mother becomes "m", so "f,w" becomes "m".
                    case "f,w":
                    case "lb,m":
                    case "ls,m":
                    case "ob,m":
                    case "os,m":
                        relationPath.set(i, matcher.group(1) + "m");
                        break;
                    // A spouse's daughter or son is treated as one's own child, so only the child
                    // code remains.
                    case "h,d":
                    case "w,d":
                        relationPath.set(i, matcher.group(1) + "d");
                        break;
                    case "h,s":
                    case "w,s":
                        relationPath.set(i, matcher.group(1) + "s");
                        break;
                    case "m,h":
                    case "lb,f":
                    case "ls,f":
                    case "ob,f":
                    case "os,f":
                        relationPath.set(i, matcher.group(1) + "f");
                        break;
                    // A child's brother or sister is treated as another son or daughter, whether
                    // older or younger.
                    case "d,lb":
                    case "d,ob":
                    case "s,lb":
                    case "s,ob":
                        relationPath.set(i, matcher.group(1) + "s");
                        break;
                    case "d,ls":
                    case "d,os":
                    case "s,ls":
                    case "s,os":
                        relationPath.set(i, matcher.group(1) + "d");
                        break;
                    // A younger sibling's younger brother stays a younger brother; the older pairs
                    // below work the same way.
                    case "lb,lb":
                    case "ls,lb":
                        relationPath.set(i, matcher.group(1) + "lb");
                        break;
                    case "lb,ls":
                    case "ls,ls":
                        relationPath.set(i, matcher.group(1) + "ls");
                        break;
                    case "ob,ob":
                    case "os,ob":
                        relationPath.set(i, matcher.group(1) + "ob");
                        break;
                    case "ob,os":
                    case "os,os":
                        relationPath.set(i, matcher.group(1) + "os");
                        break;
                    // Sibling pairs with no known age order give both an older and a younger
                    // brother. With no prefix, an empty chain is added as a third candidate. With
                    // a prefix whose last code is male, the prefix itself is also kept: "f,f,s"
                    // gives "f,ob", "f,lb" and "f".
                    case "f,s":
                    case "m,s":
                    case "lb,ob":
                    case "ls,ob":
                    case "ob,lb":
                    case "os,lb": {
                        // 可能是哥哥或弟弟，两种结果都保留
                        relationPath.set(i, matcher.group(1) + "ob");
                        relationPath.add(matcher.group(1) + "lb");

                        if (0 == matcher.group(1).length()) {
                            relationPath.add("");
                            break;
                        }
                        relationCode = matcher.group(1).substring(0, matcher.group(1).length() - 1);
                        if (relationCode.indexOf(',') != -1) {
                            relationCode = relationCode.substring(relationCode.lastIndexOf(',') + 1, relationCode.length());
                        }
                        if (isMaleRelation()) {
                            relationPath.add(matcher.group(1).substring(0, matcher.group(1).lastIndexOf(',')));
                        }
                        break;
                    }
                    // Works like the brother case but for sisters, except that the prefix is kept
                    // when its last code is female: "m,m,d" gives "m,os", "m,ls" and "m".
                    case "f,d":
                    case "m,d":
                    case "lb,os":
                    case "ls,os":
                    case "ob,ls":
                    case "os,ls": {
                        // 可能是姐姐或妹妹，两种结果都保留
                        relationPath.set(i, matcher.group(1) + "os");
                        relationPath.add(matcher.group(1) + "ls");
                        if (0 == matcher.group(1).length()) {
                            relationPath.add("");
                            break;
                        }
                        relationCode = matcher.group(1).substring(0, matcher.group(1).length() - 1);
                        if (relationCode.indexOf(',') != -1) {
                            relationCode = relationCode.substring(relationCode.lastIndexOf(',') + 1, relationCode.length());
                        }
                        if (!isMaleRelation()) {
                            relationPath.add(matcher.group(1).substring(0, matcher.group(1).lastIndexOf(',')));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
