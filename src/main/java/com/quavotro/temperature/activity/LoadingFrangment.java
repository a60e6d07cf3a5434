/*
 * Shows one full-screen loading image, chosen by the page position passed to newInstance.
 */
package com.quavotro.temperature.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavotro.temperature.R;

public class LoadingFrangment extends Fragment {
    public static LoadingFrangment newInstance(int sectionNumber){
        LoadingFrangment frangment=new LoadingFrangment();
        Bundle args = new Bundle();
        // The position is kept in the fragment arguments under the key postion, so it survives
        // re-creation of the fragment.
        args.putInt("postion", sectionNumber);
        frangment.setArguments(args);
        return frangment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frangment_loading,container,false);
        // The layout's root must itself be an ImageView.
        ImageView layout =(ImageView) view;
        int sectionNum = getArguments().getInt("postion");
        sectionNum=sectionNum+1;
        // Positions 0 to 3 map to the drawables loading_1 to loading_4; higher positions keep the
        // layout's own image.
        if(sectionNum<5) {
            int id = getResources().getIdentifier("loading_" + (sectionNum), "drawable", getActivity().getPackageName());
            layout.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.setImageResource(id);
        }
        return view;
    }
}
