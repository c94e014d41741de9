/*
 * Activity-result contract that opens PickerMediaActivity with the picker parameters and any
 * preselected items. It turns the returned intent into a PickerMediaResult tagged with the request
 * code. createIntent stores that code in the instance, so parseResult reports the code of the most
 * recent launch.
 */
package com.fenbelix.wz.shibie.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.fenbelix.wz.shibie.activity.PickerMediaActivity;
import com.fenbelix.wz.shibie.entity.MediaModel;
import com.fenbelix.wz.shibie.entity.PickerMediaParameter;
import com.fenbelix.wz.shibie.entity.PickerMediaResult;

import java.util.ArrayList;

/**
 * @Describe 打开媒体选择页，并把返回数据转成 PickerMediaResult
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        return new Intent(context, PickerMediaActivity.class)
                .putExtra(PickerMediaParameter.PICKER_MEDIA, input)
                .putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, input.getPickerData());
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        // A cancelled or failed result, or a missing intent, still gives a result with the request
        // code but no data.
        PickerMediaResult result = new PickerMediaResult(requestCode);
        // The picker returns its picks under the options key with result code 1000.
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            // The returned list is read under PICKER_MEDIA, the same key that carried the
            // parameters in.
            ArrayList<MediaModel> data = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA);
            if (data != null) {
                result.addData(data);
            }
        }
        return result;
    }
}
