package com.teltano.stimart.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltano.stimart.R;
import com.teltano.stimart.common.activities.ProfileIconPickerFragment;
import com.teltano.stimart.common.models.Person;

/**
 * The round picture of a profile. When given an activity (a ProfileIconPickerRequester), a tap
 * opens the icon picker, which reports the chosen icon's drawable name to that activity.
 */
public class ProfileIcon extends FrameLayout {

    /** Drawable names of the icons a profile can take. */
    public static final String[] ICONS = {
            "profile_icon_1", "profile_icon_2", "profile_icon_3", "profile_icon_4",
            "profile_icon_5", "profile_icon_6", "profile_icon_7", "profile_icon_8"
    };
    public static final String PICKER_TAG = "profileIconPicker";

    protected ImageView icon;

    public ProfileIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setBackgroundResource(R.drawable.profile_icon_round_background);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        icon.setPadding(padding, padding, padding, padding);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The drawable of an icon name, the default avatar when the name is null or unknown. */
    public static int getIconDrawableId(Context context, String packageName, String iconName) {
        int id = iconName == null ? 0 : context.getResources().getIdentifier(iconName, "drawable", packageName);
        return id != 0 ? id : R.drawable.avatar_default;
    }

    public void setProfileIconWithRoundBackground(int drawableId) {
        icon.setImageResource(drawableId);
    }

    public void setProfileIconWithRoundBackground(int drawableId, Activity requester, FragmentManager fragmentManager) {
        setProfileIconWithRoundBackground(drawableId);
        setPicker(requester, fragmentManager);
    }

    /** Shows the icon of Person.currentPerson (the default avatar when none). */
    public void setProfileIconForPerson(String packageName) {
        String iconName = Person.currentPerson == null ? null : Person.currentPerson.getIconResourceName();
        setProfileIconWithRoundBackground(getIconDrawableId(getContext(), packageName, iconName));
    }

    public void setProfileIconForPerson(String packageName, Activity requester, FragmentManager fragmentManager) {
        setProfileIconForPerson(packageName);
        setPicker(requester, fragmentManager);
    }

    protected void setPicker(Activity requester, FragmentManager fragmentManager) {
        setOnClickListener(v -> {
            if (fragmentManager.findFragmentByTag(PICKER_TAG) == null) {
                new ProfileIconPickerFragment().show(fragmentManager, PICKER_TAG);
            }
        });
    }
}
