/*
 * Screen that shows the address of a local file-sharing HTTP server. onCreate builds a
 * WifiTransferPresenterImpl with the activity itself as the view and starts it. The presenter
 * later calls back showAddress or showError on the main thread. The share menu item forwards to
 * the presenter. onDestroy calls onComplete so the presenter can dispose its pending startup and
 * stop the server.
 */
package com.lorvara.screenrecord.videoeditor.ui.transfer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;

public class WifiTransferActivity extends BaseAdActivity implements WifiTransferView {

    @BindView(R.id.ip_address_tv)
    TextView mIpAddressTv;

    /**
     * Created in onCreate; the menu handler and onDestroy rely on onCreate having run first.
     */
    WifiTransferPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_transfer;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean useHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.wifi_transfer);
        presenter = new WifiTransferPresenterImpl(this);

        presenter.start(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wifi_transfer, menu
        );
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onComplete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                presenter.share();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showAddress(String ip, String ssid) {
        mIpAddressTv.setText(ip);
    }

    @Override
    public void showError(int errorMessage) {
        // The int is a string resource id, which Toast.makeText resolves to its text.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
}
