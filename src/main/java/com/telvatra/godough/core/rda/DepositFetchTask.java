package com.telvatra.godough.core.rda;

import com.telvatra.godough.core.rda.model.Deposit;
import com.telvatra.godough.core.tasks.PrecomputedTask;
import com.telvatra.godough.core.tasks.TaskCallback;
import com.telvatra.godough.exception.ServiceException;

/**
 * Passes a deposit to {@link DepositService} in the background and returns the deposit it gives back.
 */
public class DepositFetchTask extends PrecomputedTask<Deposit> {

    public DepositFetchTask(Deposit transaction, TaskCallback<Deposit> callback) {
        super(transaction, callback);
    }

    @Override
    protected Deposit runInBackground(Void... params) throws ServiceException {
        DepositService ds = new DepositService();
        // A new DepositService is created for each run.
        return ds.processDeposit(result);
    }
}
