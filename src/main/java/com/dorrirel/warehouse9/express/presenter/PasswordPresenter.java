package com.dorrirel.warehouse9.express.presenter;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrirel.warehouse9.express.view.BaseView;

/**
 * Adds the show/hide password eye to BasePresenter.
 */
public abstract class PasswordPresenter extends BasePresenter {

    public PasswordPresenter(BaseView view) {
        super(view);
    }

    /**
     * Shows the password when it is hidden and hides it when shown, reading the state from the
     * field itself (screens make a new presenter for each tap). The eye is selected while the
     * password shows, so a selector drawable can draw it open. The cursor stays at the end.
     */
    public void switchPasswordEye(EditText editText, ImageView eye) {
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setSelected(true);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setSelected(false);
        }
        editText.setSelection(editText.getText().length());
    }
}
