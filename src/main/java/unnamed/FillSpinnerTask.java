package unnamed;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evtanix.android.component.WeituoLogin;

/**
 * Fills a spinner of the trading login (WeituoLogin: the branches, the account types) with the
 * server's choices and selects its default, on the UI thread. Where the server marks the control
 * as not to be asked again, the selection that this makes sends no request.
 */
public class FillSpinnerTask implements Runnable {

    private final WeituoLogin login;
    private final String[] items;
    private final Spinner spinner;
    private final int selectIndex;
    private final boolean skipRequest;

    public FillSpinnerTask(WeituoLogin login, String[] items, Spinner spinner, int selectIndex, boolean skipRequest) {
        this.login = login;
        this.items = items;
        this.spinner = spinner;
        this.selectIndex = selectIndex;
        this.skipRequest = skipRequest;
    }

    @Override
    public void run() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(login.getContext(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        WeituoLogin.setSkipSelect(login, !skipRequest);
        spinner.setAdapter(adapter);
        if (selectIndex >= 0 && selectIndex < items.length) {
            spinner.setSelection(selectIndex);
        }
    }
}
