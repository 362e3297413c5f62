/*
 * Resolves nine views of an inflated confirmation layout once, at bind time, and holds them in
 * final fields so the screen reads both avatars, both gender icons, the name texts and both
 * buttons without further lookups. bind forwards to the protected constructor, which does every
 * lookup right after the base class is set up.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding of layout lover_space_confirm_layout, as the data binding compiler writes it: the views the screen reads, found by id.
 */
public class LoverSpaceConfirmBinding extends ViewDataBinding {

    public final ImageView avatarImage;
    public final ImageView loverAvatarImage;
    public final Button cancelButton;
    public final Button confirmButton;
    public final ImageView genderIcon;
    public final ImageView loverGenderIcon;
    public final TextView loverNameText;
    public final TextView loverNicknameText;
    public final TextView nicknameText;

    protected LoverSpaceConfirmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when the root holds no view with that id, and a cast of null
        // succeeds, so a missing id leaves the field null; a view of another type throws
        // ClassCastException here instead.
        this.avatarImage = (ImageView) root.findViewById(com.talvotro.qqsweet.R.id.avatar_image);
        this.loverAvatarImage = (ImageView) root.findViewById(com.talvotro.qqsweet.R.id.lover_avatar_image);
        this.cancelButton = (Button) root.findViewById(com.talvotro.qqsweet.R.id.cancel_button);
        this.confirmButton = (Button) root.findViewById(com.talvotro.qqsweet.R.id.confirm_button);
        this.genderIcon = (ImageView) root.findViewById(com.talvotro.qqsweet.R.id.gender_icon);
        this.loverGenderIcon = (ImageView) root.findViewById(com.talvotro.qqsweet.R.id.lover_gender_icon);
        this.loverNameText = (TextView) root.findViewById(com.talvotro.qqsweet.R.id.lover_name_text);
        this.loverNicknameText = (TextView) root.findViewById(com.talvotro.qqsweet.R.id.lover_nickname_text);
        this.nicknameText = (TextView) root.findViewById(com.talvotro.qqsweet.R.id.nickname_text);
    }

    /**
     * Each call builds a new binding and repeats all nine lookups.
     */
    public static LoverSpaceConfirmBinding bind(View view, DataBindingComponent bindingComponent) {
        return new LoverSpaceConfirmBinding(bindingComponent, view);
    }
}
