/*
 * Background task that asks DepositService for the bitmap of one side of the deposit image with
 * the given id. CallbackAsyncTask then delivers the result to the callback.
 */
package com.telvatra.godough.core.rda;

import android.graphics.Bitmap;

import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.tasks.CallbackAsyncTask;
import com.telvatra.godough.core.tasks.TaskCallback;

public class ImageLoadTask extends CallbackAsyncTask<Void, Bitmap> {

    String imageId;
    private Deposit.DepositSide side;

    public ImageLoadTask(String id, Deposit.DepositSide side, TaskCallback<Bitmap> callback) {
        super(callback);
        this.imageId = id;
        this.side = side;
    }

    @Override
    protected Bitmap runInBackground(Void... params) {
        return new DepositService().loadImage(imageId, this.side);
    }
}
