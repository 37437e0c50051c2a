/*
 * Builds the whole pay-password panel in code: a top bar, a row of six bordered boxes and a 4×3
 * keypad whose buttons carry their key text as a tag. One shared click listener edits the password
 * buffer and redraws the boxes as filled dots, so the digits themselves are never shown. The
 * cancel and forget controls get no handlers here; callers fetch them through the getters and wire
 * them up.
 */
package com.example.administrator.xinzhou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.listener.OnFinishInputListener;

/**
 * Pay password input: a cancel "×", "忘记密码?", six digit boxes and a number pad. The listener
 * fires once the sixth digit is entered.
 */
public class PasswordView extends LinearLayout {
    private static final int LENGTH = 6;
    private static final String DELETE = "删除";
    /**
     * Holds the digits typed so far; it never grows beyond LENGTH.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private ImageView cancelImage;
    private TextView forgetText;
    private OnFinishInputListener finishListener;

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each key's label is also its tag, so the tag tells which key was pressed.
            String key = (String) v.getTag();
            if (DELETE.equals(key)) {
                // Delete on an empty buffer changes nothing, but the boxes are still redrawn.
                if (password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                }
                showDigits();
            } else if (password.length() < LENGTH) {
                password.append(key);
                showDigits();
                if (password.length() == LENGTH && finishListener != null) {
                    finishListener.onFinishInput();
                }
            }
        }
    };

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private int dp(int value) {
        // Converts dp to pixels rounded to the nearest whole pixel: 44 dp at density 2.75 gives
        // 121 + 0.5, truncated to 121.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        cancelImage = new ImageView(context);
        cancelImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelImage.setContentDescription("×");
        top.addView(cancelImage, new LayoutParams(dp(44), dp(44)));
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title take all the space between the cancel icon and the
        // forget link.
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        forgetText = new TextView(context);
        forgetText.setText("忘记密码?");
        forgetText.setPadding(dp(8), dp(8), dp(8), dp(8));
        top.addView(forgetText);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setGravity(Gravity.CENTER);
        boxRow.setPadding(0, dp(16), 0, dp(16));
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp(1), Color.GRAY);
            box.setBackground(border);
            boxRow.addView(box, new LayoutParams(dp(40), dp(40)));
            boxes[i] = box;
        }
        addView(boxRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Read row by row as keys[r * 3 + c], so the last row is blank, 0, delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                String key = keys[r * 3 + c];
                Button button = new Button(context);
                button.setText(key);
                button.setTag(key);
                // The blank key is INVISIBLE rather than GONE, so it keeps its weighted slot and 0
                // stays in the middle column. It gets no listener.
                if (key.length() == 0) {
                    button.setVisibility(INVISIBLE);
                } else {
                    button.setOnClickListener(keyListener);
                }
                row.addView(button, new LayoutParams(0, dp(52), 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void showDigits() {
        for (int i = 0; i < LENGTH; i++) {
            // Box i shows a dot when i is below the buffer length: with 4 digits, boxes 0 to 3 are
            // filled and boxes 4 and 5 are blank.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    public void setOnFinishInput(OnFinishInputListener listener) {
        finishListener = listener;
    }

    /**
     * Returns the current buffer, whether or not all six digits have been entered.
     */
    public String getStrPassword() {
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return cancelImage;
    }

    public TextView getForgetTextView() {
        return forgetText;
    }
}
