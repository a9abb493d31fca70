/*
 * Fragment behind the placeholder screen: it inflates dummy_layout, initialises the shared
 * Services, wires the download and restore buttons to their listeners and renders two messages as
 * HTML. After the view is created and again on each resume, updateWebView asks Services for a
 * WebPanel and attaches it to the web slot, doing nothing when there is none. restartApp
 * relaunches the package's launch activity in a fresh task and finishes the current activity.
 */
package com.torvibex.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Fragment;

import com.duden.container.R;

import shared.core.app.DownloadClickListener;
import shared.core.app.RestoreClickListener;
import shared.core.app.WebPanel;
import shared.core.app.launch.LaunchExtras;
import shared.platform.services.Services;

public class OnStartDummyFragment extends Fragment {

    
    @Override
    public void onResume() {
        super.onResume();
        updateWebView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dummy_layout, container, false);
        // Services is initialised here, before onViewCreated calls updateWebView, which reads the
        // WebPanel from Services.get().
        Services.get().init(getContext(), null);

        View download = root.findViewById(R.id.download);
        download.setOnClickListener( new DownloadClickListener(this));
       
        View restore = root.findViewById(R.id.restore);
        restore.setOnClickListener( new RestoreClickListener(this));
      
        //HTML formatting
        TextView message = (TextView) root.findViewById(R.id.message);
        TextView message3 = (TextView) root.findViewById(R.id.message3);
        message.setText(Html.fromHtml(getString(R.string.dummy_message_1)));
        message3.setText(Html.fromHtml(getString(R.string.dummy_message_3)));
        
        return root;
    }

    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateWebView();
    }


    public final void updateWebView() {
        WebPanel webPanel = Services.get().getWebPanel();
        if (webPanel == null) return;

        // Both calls in this fragment come after onCreateView has returned the root, so getView()
        // is set when they run.
        webPanel.attach(false, getView().findViewById(R.id.web));
    }


    public static void restartApp(OnStartDummyFragment fragment) {
        final Activity activity = fragment.getActivity();
        Bundle extras = new Bundle();

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK together with CLEAR_TASK drops the activities of the existing task, so the
        // launch activity starts alone; the extras bundle added here is empty.
        intent.putExtras(extras).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Marks the launch intent with a true RESTARTED extra for the receiving activity to read.
        intent.putExtra(LaunchExtras.RESTARTED,true);
        activity.startActivity(intent);
        // Finishing after startActivity closes this screen as the new task comes up.
        activity.finish();
    }


}
