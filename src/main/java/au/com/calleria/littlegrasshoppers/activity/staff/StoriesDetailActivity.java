/*
 * Declares an activity with no members of its own, so all its behaviour is inherited from
 * BaseActivity.
 */
package au.com.calleria.littlegrasshoppers.activity.staff;

import base.BaseActivity;

public class StoriesDetailActivity extends BaseActivity {

}
