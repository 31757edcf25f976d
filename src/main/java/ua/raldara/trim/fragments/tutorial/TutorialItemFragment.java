/*
 * One tutorial page that shows the image and text for its position. The position comes from the
 * NUMBER argument set by TutorialFragment's adapter. Page 0 also moves both texts down with fixed
 * top margins and shows a greeting.
 */
package ua.raldara.trim.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import mobi.lorviro.R;

import ua.raldara.trim.fragments.BaseFragment;
import ua.raldara.view.text.TrimSansTextView;

public class TutorialItemFragment extends BaseFragment {

    @Bind(R.id.img_tutorial)
    ImageView img_tutorial;
    @Bind(R.id.txt1) TrimSansTextView txt1;
    @Bind(R.id.txt2) TextView txt2;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentLayout = inflater.inflate(R.layout.tutorial_item, container, false);
        ButterKnife.bind(this, parentLayout);
        // getArguments must be set with NUMBER, or this line fails. The position also indexes the
        // string array below, so it must be smaller than that array's length.
        int position = getArguments().getInt(TutorialFragment.NUMBER);

        RelativeLayout.LayoutParams lp_80 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, and the cast truncates it, so 80.75 becomes 80.
        lp_80.setMargins(0, (int) getResources().getDimension(R.dimen._pad_80), 0, 0);
        RelativeLayout.LayoutParams lp_160 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_160.setMargins(0, (int) getResources().getDimension(R.dimen._pad_160), 0, 0);

        // Only the first page repositions its texts; other pages keep the positions from the
        // layout.
        if (position == 0) {
            txt1.setLayoutParams(lp_80);
            txt2.setLayoutParams(lp_160);
            txt1.setText(getResources().getString(R.string.hi));
        }

        int id = 0;
        // Positions 0 to 3 map to tutorial_1 through tutorial_4.
        switch (position) {
            case 0: id = R.drawable.tutorial_1; break;
            case 1: id = R.drawable.tutorial_2; break;
            case 2: id = R.drawable.tutorial_3; break;
            case 3: id = R.drawable.tutorial_4; break;
        }
        img_tutorial.setImageResource(id);
        String[] names = getResources().getStringArray(R.array.tutorial);
        // The text is picked by position, so position 2 shows the third entry of the tutorial
        // array.
        txt2.setText(names[position]);
        return parentLayout;
    }
}
