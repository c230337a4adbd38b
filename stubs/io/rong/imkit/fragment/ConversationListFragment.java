// Stand-in for the RongCloud IM SDK's ConversationListFragment: keeps the list link it is given
// and shows a plain view in place of the conversation list; chat itself is not rebuilt.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    /**
     * Never read here; the SDK filters its list by it.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new TextView(getActivity());
    }
}
