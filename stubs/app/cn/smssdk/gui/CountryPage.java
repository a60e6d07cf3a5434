/*
 * Stand-in for the SMS sign-in service's country picker, which no registry serves: a list of
 * SMSSDK's countries; the one picked goes back as {"id": its id}.
 */
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.smssdk.SMSSDK;

import com.mob.tools.FakeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryPage extends FakeActivity {
    private String countryId;

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    /**
     * Unlike MobTools' page, which opens as an activity of its own, this shows a plain
     * single-choice dialog and ignores intent.
     */
    @Override
    public void showForResult(Context context, Intent intent, final FakeActivity resultReceiver) {
        final List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String[]> country : SMSSDK.getCountries().entrySet()) {
            ids.add(country.getKey());
            names.add(country.getValue()[0] + " +" + country.getValue()[1]);
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names.toArray(new String[0]), ids.indexOf(countryId),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("id", ids.get(which));
                                resultReceiver.onResult(data);
                            }
                        })
                .show();
    }
}
