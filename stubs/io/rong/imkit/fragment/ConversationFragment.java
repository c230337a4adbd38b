// Stand-in for the RongCloud IM SDK's ConversationFragment: shows a plain view in place of the
// chat; chat itself is not rebuilt.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new TextView(getActivity());
    }
}
