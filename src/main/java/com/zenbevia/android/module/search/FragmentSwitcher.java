/*
 * Shows one child fragment at a time in R.id.contentlayout, addressing each by a tag equal to its
 * position as a string. showFragment looks that tag up in the FragmentManager, adds the matching
 * array entry when no fragment is found and the position is inside the array, hides the others and
 * shows the chosen one. getFragments collects whatever is attached under tags "0" to "4".
 */
package com.zenbevia.android.module.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevia.android.R;

import java.util.ArrayList;

public class FragmentSwitcher
{
    FragmentManager fragmentManager;
    /**
     * Indexed by position; an entry is read only when no fragment carries that position's tag yet.
     */
    Fragment[ ] fragments;

    public FragmentSwitcher( FragmentManager fm,
            Fragment[ ] fragments )
    {
        fragmentManager = fm;
        this.fragments = fragments;
    }

    private void hideAllFragments()
    {
        FragmentTransaction tr = fragmentManager.b();
        // Only tags "0" through "4" are looked up, so a fragment at position 5 or above is not
        // hidden here.
        for( int k = 0; k < 5; k++ )
        {
            final Fragment fr = fragmentManager.findFragmentByTag( String.valueOf( k ) );

            if( fr != null )
            {
                tr.hide( fr );
            }
        }
        tr.commitAllowingStateLoss();
    }

    public ArrayList<Fragment> getFragments()
    {
        ArrayList<Fragment> fos = new ArrayList<Fragment>();
        for( int k = 0; k < 5; k++ )
        {
            final Fragment fr = fragmentManager.findFragmentByTag( String.valueOf( k ) );
            if( fr != null )
            {
                fos.add( fr );
            }
        }
        return fos;
    }

    public void showFragment( final int position )
    {
        FragmentTransaction tr = fragmentManager.b();

        final String tag = String.valueOf( position );
        Fragment fragment = fragmentManager.findFragmentByTag( tag );
        /* if we come here, then the fragment might not yet be created */
        if( fragment == null && fragments != null && position < fragments.length )
        {
            fragment = fragments[ position ];
            tr.c( R.id.contentlayout, fragment, tag );
        }
        // hideAllFragments builds and commits its own transaction, so the hiding is committed
        // before tr, which carries the add and the show, is committed below.
        hideAllFragments();
        tr.show( fragment );
        tr.commitAllowingStateLoss();
    }
}
