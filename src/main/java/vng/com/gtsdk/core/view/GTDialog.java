/*
 * Builds an alert dialog whose title, message and buttons come from a Builder. setBuilder must be
 * called before the dialog is shown, because onCreate reads builder directly. onCreate inflates
 * gt_dialog, uses R.string.notice for a null title and an empty string for a null message, then
 * adds one white-text button per setPositiveButton call, in the order added. Each button runs its
 * action, if any, then dismisses the dialog; back presses and outside taps do not cancel it.
 */
package vng.com.gtsdk.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.R;

public class GTDialog extends AlertDialog {
    private Builder builder;

    public GTDialog(@NonNull Context context) {
        super(context);
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCancelable(false);
        setContentView(R.layout.gt_dialog);

        TextView lblTitle = findViewById(R.id.lblTitle);
        TextView lblMessage = findViewById(R.id.lblMessage);
        LinearLayout viewButton = findViewById(R.id.viewButton);

        if (builder.title == null) {
            lblTitle.setText(R.string.notice);
        } else {
            lblTitle.setText(builder.title);
        }

        if (builder.message == null) {
            // The empty string is also written back into the builder.
            builder.message = "";
        }
        lblMessage.setText(builder.message);

        // Index of the last button: 0 for a single button, so that button gets no margins. With no
        // buttons it is -1, the loop does not run, and no buttons are added.
        int count = builder.buttons.size() - 1;
        int i = 0;
        for (Builder.GTDialogButton info: builder.buttons) {
            Button button = new Button(builder.context);
            button.setBackgroundResource(R.drawable.draw_gt_dialog_button);
            button.setText(info.title);
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.action != null) {
                        info.action.handle();
                    }

                    dismiss();
                }
            });

            // Every button has weight 1, so all buttons share the container's space evenly.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.0f
            );

            // Margins are in pixels: the first button gets 1 on its right, the last 1 on its left,
            // and any middle button both. With three buttons that is 0/1, 1/1, 1/0, leaving a 2px
            // gap between each pair.
            if (count != 0) {
                if (i == 0) {
                    lp.setMargins(0, 0, 1, 0);
                } else if (i == count) {
                    lp.setMargins(1, 0, 0, 0);
                } else {
                    lp.setMargins(1, 0, 1, 0);
                }
            }
            viewButton.addView(button, lp);
            i++;
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private List<GTDialogButton> buttons;

        public Builder(Context context) {
            this.context = context;
            this.buttons = new ArrayList<>();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Appends one button per call, in order. Every button is built the same way, and a null
         * action only dismisses.
         */
        public void setPositiveButton(String title, GTDialogAction action) {
            GTDialogButton info = new GTDialogButton(title, action);
            buttons.add(info);
        }

        private class GTDialogButton {
            public String title;
            public GTDialogAction action;

            public GTDialogButton(String title, GTDialogAction action) {
                this.title = title;
                this.action = action;
            }
        }
    }

    public interface GTDialogAction {
        void handle();
    }
}
