/*
 * Provides an on-screen numeric keypad that edits whichever EditText was last passed to
 * setCurrentEditText, so one keypad can serve several fields in turn. The keypad layout is
 * inflated into this FrameLayout, and onFinishInflate wires every key to this view's click
 * handler. Each key press vibrates, then either hands off to the enter listener or changes the
 * target field's text using the token from parseButtonPress. A long press on backspace clears the
 * field. The enter key's behaviour and caption come from the caller through
 * setEnterButtonClickListener and setEnterButtonText.
 */
package com.priromex.diamondscan.diamondscanhandheld.View;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.priromex.diamondscan.diamondscanhandheld.R;
import com.priromex.diamondscan.diamondscanhandheld.Utilities.Utils;

public class NumberKeyPadView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener{

    private static final String TAG = "Number Key Pad View";

    /**
     * The field the keys write into; while it is null, digit, backspace and sign keys only
     * vibrate.
     */
    private EditText mEditText;
    private Button mEnterButton;
    /**
     * Called when enter is pressed; it must be set before then, because onClick invokes it without
     * a null check.
     */
    private View.OnClickListener mEnterButtonOnClickListener;

    public NumberKeyPadView(Context context){
        super(context);
        initializeView();
    }

    public NumberKeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView();
    }

    public NumberKeyPadView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initializeView();
    }

    /**
     * Returns the current target field, which is null if none has been set.
     */
    public EditText getEditText(){
        return mEditText;
    }

    private void initializeView(){
        LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_number_keypad, this);
    }

    /**
     * Only backspace gets a long-click listener, so holding a key to clear the field works on
     * backspace alone.
     */
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        mEnterButton = (Button)findViewById(R.id.keypad_enter);
        mEnterButton.setOnClickListener(this);
        findViewById(R.id.keypad_0).setOnClickListener(this);
        findViewById(R.id.keypad_00).setOnClickListener(this);
        findViewById(R.id.keypad_1).setOnClickListener(this);
        findViewById(R.id.keypad_2).setOnClickListener(this);
        findViewById(R.id.keypad_3).setOnClickListener(this);
        findViewById(R.id.keypad_4).setOnClickListener(this);
        findViewById(R.id.keypad_5).setOnClickListener(this);
        findViewById(R.id.keypad_6).setOnClickListener(this);
        findViewById(R.id.keypad_7).setOnClickListener(this);
        findViewById(R.id.keypad_8).setOnClickListener(this);
        findViewById(R.id.keypad_9).setOnClickListener(this);
        findViewById(R.id.keypad_enter).setOnClickListener(this);
        findViewById(R.id.keypad_backspace).setOnClickListener(this);
        findViewById(R.id.keypad_backspace).setOnLongClickListener(this);
        findViewById(R.id.keypad_negtive).setOnClickListener(this);
        findViewById(R.id.keypad_dot).setOnClickListener(this);
    }

    public void setCurrentEditText(EditText editText){
        mEditText = editText;
    }

    public void setEnterButtonClickListener(View.OnClickListener buttonClickListener){
        mEnterButtonOnClickListener = buttonClickListener;
    }

    public void setEnterButtonText(String text){
        mEnterButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        //register a vibration on click
        Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 100 milliseconds on every key, including enter and presses with no target
        // field.
        vibrator.vibrate(100);

        if(v.getId() == R.id.keypad_enter){
            // Enter never changes the text; it only forwards to the caller's listener.
            mEnterButtonOnClickListener.onClick(mEnterButton);
        }else if(mEditText != null){
            String currentText;
            String button = parseButtonPress(v);
            currentText = mEditText.getText().toString();
            if(button.matches("backspace")){
                // Removes one character from the end; an empty field is left as it is.
                if(currentText.length() > 0){
                    currentText = currentText.substring(0, currentText.length() - 1);
                    mEditText.setText(currentText);
                }
            }else if(button.matches("negative")){
                Double value;
                // Negates the whole current value: "12.5" becomes -12.5, which
                // Utils.formatQuantity turns back into text. Text that does not parse, including
                // an empty field or a lone "-", is replaced by "-", so pressing the sign key and
                // then 5 gives "-5".
                try {
                    value = Double.parseDouble(mEditText.getText().toString());
                    value *= -1;
                    mEditText.setText(Utils.formatQuantity(value));
                } catch (NumberFormatException e) {
                    mEditText.setText("-");
                }
            }else{
                // Digit and dot tokens are appended unchanged, so the 00 key adds two zeros;
                // nothing here checks that the result is a valid number.
                currentText += button;
                mEditText.setText(currentText);
            }
            // Keeps the cursor at the end so the next key appends there, and clears any error
            // shown on the field once it is edited.
            mEditText.setSelection(mEditText.getText().length());
            mEditText.setError(null);
        }

    }

    /**
     * Maps a key's id to the token that onClick acts on: a digit string, ".", or a command word
     * such as "backspace" or "negative"; unknown ids give "error".
     */
    private String parseButtonPress(View v){
        String button;
        int id = v.getId();

        if(id == R.id.keypad_0){
            button = "0";
        }else if(id == R.id.keypad_00){
            button = "00";
        }else if(id == R.id.keypad_1){
            button = "1";
        }else if(id == R.id.keypad_2){
            button = "2";
        }else if(id == R.id.keypad_3){
            button = "3";
        }else if(id == R.id.keypad_4){
            button = "4";
        }else if(id == R.id.keypad_5){
            button = "5";
        }else if(id == R.id.keypad_6){
            button = "6";
        }else if(id == R.id.keypad_7){
            button = "7";
        }else if(id == R.id.keypad_8){
            button = "8";
        }else if(id == R.id.keypad_9){
            button = "9";
        }else if(id == R.id.keypad_dot){
            button = ".";
        }else if(id == R.id.keypad_enter){
            button = "enter";
        }else if(id == R.id.keypad_backspace){
            button = "backspace";
        }else if(id == R.id.keypad_negtive){
            button = "negative";
        }else{
            button = "error";
        }

        return button;
    }

    /**
     * Returning true consumes the long press, so the backspace click that would otherwise follow
     * is not delivered as well.
     */
    @Override
    public boolean onLongClick(View v) {
        if(mEditText != null){
            mEditText.setText("");
        }
        return true;
    }
}
