/*
 * Shows seven skin-category tiles and, on a tap, opens SkinSelectActivity with the matching
 * category string under the "type" extra. init runs from onViewCreated, collects the tiles into a
 * list and gives each one a listener keyed by its list position.
 */
package com.example.guanhonglang.skineditorminecraft.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.guanhonglang.skineditorminecraft.R;
import com.example.guanhonglang.skineditorminecraft.SkinSelectActivity;

import java.util.ArrayList;

public class OtherSkinsFragment extends Fragment {
    private View fragmentView;
    /**
     * Tiles in the same order as allType, so position i selects allType[i].
     */
    private ArrayList<RelativeLayout> typeList;
    /**
     * Category strings sent as the type extra; index 0 is movies and 6 is other.
     */
    private String[] allType = {"movies", "tv", "games", "people", "fantasy", "mobs", "other"};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.otherskins_fragment, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    private void init() {
        typeList = new ArrayList<>();

        // Each cast to RelativeLayout requires the layout to declare these ids as that view type.
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_movies));
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_tv));
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_games));
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_people));
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_fantasy));
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_mobs));
        typeList.add((RelativeLayout)fragmentView.findViewById(R.id.type_other));

        for (int i = 0 ; i < typeList.size() ; i ++){
            // Copy the loop index into a final local because the anonymous listener can only
            // capture effectively final variables; for example, the games tile gets typeId 2 and
            // sends "games".
            final int typeId = i;
            typeList.get(i).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", allType[typeId]);

                    Intent skinSelectIntent = new Intent(getActivity(), SkinSelectActivity.class);
                    skinSelectIntent.putExtras(mBundle);
                    startActivity(skinSelectIntent);
                }
            });
        }
    }
}
