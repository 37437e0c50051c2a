/*
 * Wraps a title-less Dialog built in code: a question text, two answer buttons side by side and a
 * full-width confirm button. The internal click handlers first update the look of the two answers
 * and only then call the listener the caller set. The listener fields are read at click time, so
 * they may be set any time before the user clicks. Confirm only calls its listener; closing the
 * dialog is left to the caller through dismiss.
 */
package com.example.administrator.xinzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;

/**
 * The anti-idle question: a question, the answers "正确" / "错误" (the picked one shows as selected)
 * and a confirm button. Confirm does not dismiss; the caller does on a right answer.
 */
public class QuestionDialog {
    private final Context context;
    private final Dialog dialog;
    private final TextView questionText;
    private final TextView trueButton;
    private final TextView falseButton;
    private final TextView confirmButton;
    private View.OnClickListener trueListener, falseListener, confirmListener;

    public QuestionDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so the dialog stays until the caller
        // dismisses it.
        dialog.setCancelable(false);
        // 16 dp in pixels, truncated; used for the outer padding and for the gap above and below
        // the answer row.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        questionText = new TextView(context);
        root.addView(questionText);

        LinearLayout answers = new LinearLayout(context);
        answers.setPadding(0, pad, 0, pad);
        // Equal weights with width 0 split the row evenly between the two answers.
        trueButton = addButton(answers, "正确", new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        falseButton = addButton(answers, "错误", new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(answers);
        confirmButton = addButton(root, "确定", new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        trueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is applied before the caller's listener runs, so that listener
                // already sees this button selected.
                select(trueButton, falseButton);
                if (trueListener != null) trueListener.onClick(v);
            }
        });
        falseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(falseButton, trueButton);
                if (falseListener != null) falseListener.onClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v);
            }
        });
        dialog.setContentView(root);
    }

    private TextView addButton(LinearLayout parent, String text, LinearLayout.LayoutParams params) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setBackgroundColor(context.getResources().getColor(R.color.white));
        parent.addView(button, params);
        return button;
    }

    /**
     * Keeps exactly one answer marked: the chosen one gets selected state and the light green
     * background, the other is reset to unselected and white. Picking the other answer just swaps
     * them.
     */
    private void select(TextView chosen, TextView other) {
        chosen.setSelected(true);
        other.setSelected(false);
        chosen.setBackgroundColor(context.getResources().getColor(R.color.light_green));
        other.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Only the text is replaced; any answer selection stays as it was.
     */
    public void setQuestion(String question) {
        questionText.setText(question);
    }

    public void setOnTrueClickListener(View.OnClickListener listener) {
        trueListener = listener;
    }

    public void setOnFalseClickListener(View.OnClickListener listener) {
        falseListener = listener;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
