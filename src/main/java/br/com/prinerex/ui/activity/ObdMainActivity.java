/*
 * Runs the main device-tracking screen. A carousel of up to four device avatars sits over a
 * tracking fragment, and a bottom navigation bar switches among three fragments while the toolbar,
 * notification badge and menu change to match. initializeUI loads the user and builds
 * deviceListAux, the valid devices with the most recently tracked first. The first onResume
 * afterwards lays out the carousel, the menu lists, the badge and the avatar. Swipes and taps
 * reorder deviceListAux and then play staggered slide animations whose end callbacks redraw each
 * slot from the new order and pass index 0 to the tracking fragment, so that list is the state
 * nearly every method shares.
 */
package br.com.prinerex.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.prinerex.R;
import br.com.prinerex.data.dao.AlarmDao;
import br.com.prinerex.data.dao.DeviceDao;
import br.com.prinerex.data.dao.UserDao;
import br.com.prinerex.data.model.Alarm;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.data.model.ToolbarIconConfig;
import br.com.prinerex.data.model.User;
import br.com.prinerex.event.CUDEvent;
import br.com.prinerex.listener.CarouselListener;
import br.com.prinerex.listener.DeviceListener;
import br.com.prinerex.listener.OnSwipeTouchListener;
import br.com.prinerex.ui.fragment.AccountSettingsFragment;
import br.com.prinerex.ui.fragment.PlacesFragment;
import br.com.prinerex.ui.fragment.TrackingFragment;
import br.com.prinerex.util.DeviceCarouselUtils;
import br.com.prinerex.util.GlideUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.MenusListener;
import br.com.prinerex.wrapper.DeviceWrapper;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hwangjr.rxbus.annotation.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The overridden callbacks below (toolbarShowControl, resetMenu, changeDeviceMenu, changeIcon,
 * carouselDeviceChanged) are how outside code drives this screen's toolbar, menu and carousel.
 */
public class ObdMainActivity extends BaseActivity implements MenusListener, DeviceListener, CarouselListener {
    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindView(R.id.devicePosition)
    TextView devicePosition;
    @BindView(R.id.deviceBattery1)
    ImageView deviceBattery1;
    @BindView(R.id.deviceBattery2)
    ImageView carBattery2;
    @BindView(R.id.deviceBattery3)
    ImageView carBattery3;
    @BindView(R.id.deviceBattery4)
    ImageView carBattery4;
    @BindView(R.id.device1)
    CircleImageView device1;
    @BindView(R.id.device2)
    CircleImageView device2;
    @BindView(R.id.device3)
    CircleImageView device3;
    @BindView(R.id.device4)
    CircleImageView device4;
    @BindView(R.id.parkImage)
    ImageView parkImage;
    @BindView(R.id.bottomLayout)
    View bottomView;
    @BindView(R.id.navigation)
    BottomNavigationView bottomBar;
    @BindView(R.id.textNotification)
    TextView textNotification;
    @BindView(R.id.userImg)
    CircleImageView userImg;
    @BindView(R.id.toolbarImage)
    ImageView toolbarImage;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.secondToolbar)
    Toolbar secondToolbar;
    @BindView(R.id.imageMenu1)
    ImageView image1;
    @BindView(R.id.imageMenu2)
    ImageView image2;
    @BindView(R.id.imageMenu3)
    ImageView image3;
    @BindView(R.id.imageMenu4)
    ImageView image4;
    @BindView(R.id.titleMenu1)
    TextView title1;
    @BindView(R.id.titleMenu2)
    TextView title2;
    @BindView(R.id.titleMenu3)
    TextView title3;
    @BindView(R.id.titleMenu4)
    TextView title4;
    @BindView(R.id.toolbarAux)
    LinearLayout toolbarAux;
    @BindView(R.id.topLayout)
    View topLayout;
    @BindView(R.id.menuLayout1)
    LinearLayout menuLayout1;
    @BindView(R.id.menuLayout2)
    LinearLayout menuLayout2;
    @BindView(R.id.menuLayout3)
    LinearLayout menuLayout3;
    @BindView(R.id.menuLayout4)
    LinearLayout menuLayout4;
    @BindView(R.id.deviceCarousel1)
    RelativeLayout deviceCarousel1;
    @BindView(R.id.deviceCarousel2)
    RelativeLayout deviceCarousel2;
    @BindView(R.id.deviceCarousel3)
    RelativeLayout deviceCarousel3;
    @BindView(R.id.deviceCarousel4)
    RelativeLayout deviceCarousel4;
    @BindView(R.id.devicesLayout)
    RelativeLayout devicesLayout;
    @BindView(R.id.devicesLayoutTitle)
    RelativeLayout devicesLayoutTitle;
    @BindView(R.id.menuArrow)
    ImageView menuArrow;
    @BindView(R.id.arrowLayout)
    View arrowLayout;
    @BindView(R.id.expandable_layout)
    ExpandableLayout expandableLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The tappable arrow row that opens the expandable menu; the bottom navigation hides it
     * together with expandableLayout on the account and areas tabs and shows both again on
     * tracking.
     */
    @BindView(R.id.expandableLayout)
    View expandableLayoutArrow;
    /**
     * firstImage and secondImage are the toolbar action icons; changeIcon sets their pictures and
     * click listeners from the selected device.
     */
    @BindView(R.id.firstImage)
    ImageView firstImage;
    @BindView(R.id.secondImage)
    ImageView secondImage;


    /**
     * These three lists hold the four menu slots in order, so index i of each list refers to the
     * same slot; setListsMenu fills them and loadMenuItems reads them.
     */
    private List<LinearLayout> menuLayoutList;
    private List<ImageView> menuImageList;
    private List<TextView> menuTitleList;
    /**
     * Both flags start true because the bars start on screen; each hide/show method flips its own
     * flag so the next call plays the opposite animation.
     */
    private boolean hasToolbar = true;
    private boolean hasBottomBar = true;
    private TrackingFragment trackingFragment;
    private User user;
    private PlacesFragment placesFragment;
    CarouselListener carouselListener;
    /**
     * Carousel order, where index 0 is the selected device shown in the large first slot and
     * indices 1 to 3 feed the smaller slots; swipes rotate it in place and carouselDeviceChanged
     * swaps into it, so every redraw must read it after the reorder.
     */
    ArrayList<Device> deviceListAux;
    /**
     * Screen density and the margins below are set in adjustCarousel when dp values are turned
     * into pixels for the chosen layout.
     */
    float density;
    int marginTop;
    int marginLeft;
    int marginRight;
    int marginBottom;
    /**
     * Boundary label for the selected device, or null when it is in no known boundary;
     * updateFirstItemCarousel sets it and uses it for the position text.
     */
    String deviceLocation;

    /**
     * Each flag records that its fragment has already been added, so a second tap on its tab only
     * hides and shows instead of adding the same fragment again.
     */
    boolean hasFragment2 = false;
    boolean hasFragment3 = false;

    /**
     * The three tab fragments are created once with the activity and then only hidden or shown,
     * which keeps each tab's state while another tab is open.
     */
    final Fragment fragment1 = new TrackingFragment();
    final Fragment fragment2 = new PlacesFragment();
    final Fragment fragment3 = new AccountSettingsFragment();

    final FragmentManager fm = getSupportFragmentManager();

    /**
     * The fragment now shown; each tab switch hides this one before showing the target, then
     * stores the target here.
     */
    Fragment active = fragment1;

    /**
     * Controls whether onResume runs its setup: initializeUI clears it, and onResume and
     * onBackPressed set it, so the setup runs only on the first resume after initializeUI.
     */
    boolean isFromBackPressed = false;

    /**
     * Relies on initializeUI having set deviceListAux and user, because the setup block reads
     * both.
     */
    @Override
    protected void onResume() {

        XLog.info("OnResume " + "OBDMAINACTIVITY");
        if(!isFromBackPressed) {
            XLog.info("OnResume " + "false is from back pressed");
        } else {
            XLog.info("OnResume " + "true is from back pressed");
        }

        // Hides the navigation bar in sticky immersive mode on every resume, since the system may
        // bring the bars back while the activity is away.
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Example: initializeUI sets the flag false, the first onResume runs this block and sets
        // it true, and a later return from UserSettingsActivity or AlarmActivity skips it, so the
        // carousel keeps its rotated order.
        if(!isFromBackPressed) {
            setListsMenu();
            // The tracking fragment is looked up before adjustCarousel because, with two devices,
            // adjustCarousel calls carouselSwipe, which uses trackingFragment.
            trackingFragment = (TrackingFragment)getSupportFragmentManager().findFragmentByTag("1");
            adjustCarousel(deviceListAux.size());
            updateNotificationCount(PreferenceManagement.getInstance(this).getUserId());
            loadUser();
        }
        super.onResume();
        isFromBackPressed = true;
    }

    @Override
    public void onBackPressed() {
        XLog.info("OnResume " + "ONBACK");
        isFromBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void initializeUI() {
        isFromBackPressed = false;
        user = UserDao.getInstance().findFirst();
        // Copies the sorted query result into an ArrayList so the carousel code can rotate and
        // swap it in place.
        deviceListAux = new ArrayList<>(DeviceDao.getInstance().findAllValid().sort("lastTracking", Sort.DESCENDING));
        XLog.info("OBDMAIN - deviceListAux Size: " + deviceListAux.size());

        setSupportActionBar(toolbar);

        // Adds the tracking fragment under tag "1", the tag onResume later uses to find it.
        loadFragments();

        //BottomNavigation event handler
        bottomBar.setSelectedItemId(R.id.action_tracking);
        // The tabs all follow the same pattern: add the fragment once if needed, set the action
        // bar and expandable menu, then hide the active fragment and show the chosen one.
        // Returning true keeps the tapped item selected, for ids with no case too.
        bottomBar.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_account:
                                if(!hasFragment3) {
                                    fm.beginTransaction().add(R.id.viewPager, fragment3, "3").commit();
                                    hasFragment3 = true;
                                }
                                getSupportActionBar().hide();
                                toolbarTitle.setText("Minha conta");
                                expandableLayoutArrow.setVisibility(View.GONE);
                                expandableLayout.setVisibility(View.GONE);
                                fm.beginTransaction().hide(active).show(fragment3).commit();
                                active = fragment3;
                                return true;
                            case R.id.action_areas:
                                if(!hasFragment2) {
                                    fm.beginTransaction().add(R.id.viewPager, fragment2, "2").commit();
                                    hasFragment2 = true;
                                }
                                getSupportActionBar().hide();
                                expandableLayoutArrow.setVisibility(View.GONE);
                                expandableLayout.setVisibility(View.GONE);
                                editScreen(false);
                                fm.beginTransaction().hide(active).show(fragment2).commit();
                                active = fragment2;
                                return true;
                            // Going back to tracking restores the action bar, the expandable menu
                            // and the window flags, and re-reads the unread alarm count, which may
                            // have changed while another tab was open.
                            case R.id.action_tracking:
                                getSupportActionBar().show();
                                expandableLayoutArrow.setVisibility(View.VISIBLE);
                                expandableLayout.setVisibility(View.VISIBLE);
                                editScreen(true);
                                updateNotificationCount(PreferenceManagement.getInstance(getContext()).getUserId());
                                fm.beginTransaction().hide(active).show(fragment1).commit();
                                active = fragment1;
                                return true;
                        }
                        return true;
                    }
                });



        // The title strip and the carousel area use the same gestures: a tap opens or closes the
        // menu, and a swipe reorders deviceListAux before the matching animation runs, because the
        // animation callbacks redraw from the list.
        devicesLayoutTitle.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // Rotating by 1 moves the last device to the front: [A,B,C,D] becomes [D,A,B,C].
                Collections.rotate(deviceListAux, 1);
                swipeLeft();
            }
            @Override
            public void click() {
                toggleExpandableLayout();
                super.click();
            }
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Rotating by size-1 moves the front device to the end: with four devices,
                // [A,B,C,D] becomes [B,C,D,A].
                Collections.rotate(deviceListAux, deviceListAux.size() - 1);
                swipeRight();
            }
        });

        devicesLayout.setOnTouchListener(new OnSwipeTouchListener(this) {

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                Collections.rotate(deviceListAux, 1);
                swipeLeft();
            }
            @Override
            public void click() {
                toggleExpandableLayout();
                super.click();
            }
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                Collections.rotate(deviceListAux, deviceListAux.size() - 1);
                swipeRight();
            }
        });
    }

    /**
     * true sets up the tracking tab: on API 23 and up the toolbar gets light status bar icons and
     * the window may lay out past the system bars, and below API 23 toolbarAux is hidden. false
     * only clears the no-limits flag, so the content is laid out inside the system bars again.
     */
    public void editScreen(boolean isFirst) {
        if(isFirst) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                XLog.info("SDK>M");
                View decorView = getWindow().getDecorView();
                Window w = getWindow();
                toolbar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                toolbarAux.setVisibility(View.GONE);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @OnClick(R.id.arrowLayout)
    public void arrowLayoutClick() {
        toggleExpandableLayout();
    }

    /**
     * Moves the chosen device to index 0 by swapping it with the current first device, then
     * redraws through the right-swipe animation. The device must be in deviceListAux: indexOf
     * gives -1 otherwise, and swap then throws IndexOutOfBoundsException.
     */
    @Override
    public void carouselDeviceChanged(Device device) {
        Collections.swap(deviceListAux, deviceListAux.indexOf(device), 0);
        swipeRight();
    }

    public void loadFragments() {
        editScreen(true);
        fm.beginTransaction().add(R.id.viewPager, fragment1, "1").commit();
    }

    /**
     * Cancels any marker load still running before asking the tracking fragment to show the new
     * device; trackingFragment must already have been found by onResume.
     */
    public void carouselSwipe(Device device) {
        trackingFragment.cancelMarkerLoading();
        trackingFragment.updateFromCarousel(device);
    }

    /**
     * Rebuilds the lists from the bound views, so loadMenuItems can only run after this.
     */
    public void setListsMenu() {
        menuLayoutList = new ArrayList<>();
        menuImageList = new ArrayList<>();
        menuTitleList = new ArrayList<>();
        menuLayoutList.add(menuLayout1);
        menuLayoutList.add(menuLayout2);
        menuLayoutList.add(menuLayout3);
        menuLayoutList.add(menuLayout4);
        menuImageList.add(image1);
        menuImageList.add(image2);
        menuImageList.add(image3);
        menuImageList.add(image4);
        menuTitleList.add(title1);
        menuTitleList.add(title2);
        menuTitleList.add(title3);
        menuTitleList.add(title4);
    }

    /**
     * DeviceWrapper fills the four menu slots for this device, using the lists built by
     * setListsMenu.
     */
    public void loadMenuItems(Device device) {
        DeviceWrapper deviceWrapper = new DeviceWrapper(device);
        deviceWrapper.loadMenuItems(menuLayoutList, menuImageList, menuTitleList, this);
    }
    @OnClick(R.id.parkImage)
    public void parkClick() {
        trackingFragment.park();
    }

    /**
     * The arrow picture is chosen from the state after the toggle, so an open menu shows the up
     * arrow and a closed one the down arrow.
     */
    public void toggleExpandableLayout() {
        expandableLayout.toggle();
        menuArrow.setBackground(expandableLayout.isExpanded() ? getResources().getDrawable(R.drawable.ic_menu_arrow_up) : getResources().getDrawable(R.drawable.ic_menu_arrow_down));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main_obd;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    /**
     * Slides the toolbar and the bottom bar together; each bar flips between hidden and shown on
     * its own flag.
     */
    @Override
    public void toolbarShowControl() {
        hideShowToolbar();
        hideShowBottomBar();
    }

    public void hideShowToolbar() {
        if(hasToolbar){
            YoYo.with(Techniques.SlideOutUp)
                    .duration(700)
                    .playOn(topLayout);
            hasToolbar = false;
        } else {
            YoYo.with(Techniques.SlideInDown)
                    .duration(700)
                    .playOn(topLayout);
            hasToolbar = true;
        }
    }

    private void hideShowBottomBar() {
        if(hasBottomBar){
            YoYo.with(Techniques.SlideOutDown)
                    .duration(700)
                    .playOn(bottomView);
            hasBottomBar = false;
        } else {
            YoYo.with(Techniques.SlideInUp)
                    .duration(700)
                    .playOn(bottomView);
            hasBottomBar = true;
        }
    }

    /**
     * Counts the user's unread alarms and shows the count on the badge, for example 3 unread shows
     * "3"; with none the badge is hidden instead of showing "0".
     */
    private void updateNotificationCount(Long userId) {
        long unreadCount = AlarmDao.getInstance().findAllUnread(userId).size();
        textNotification.setText(""+unreadCount);
        textNotification.setVisibility(unreadCount == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the carousel, its title strip and the park button; nothing in this class makes them
     * visible again.
     */
    @Override
    public void resetMenu() {
        devicesLayoutTitle.setVisibility(View.GONE);
        devicesLayout.setVisibility(View.GONE);
        parkImage.setVisibility(View.GONE);
    }

    @OnClick(R.id.userImg)
    public void userImgClick() {
        startActivity(new Intent(this, UserSettingsActivity.class));
    }

    /**
     * Loads the profile picture center-cropped when the user has a non-empty download link, and
     * otherwise shows the default user icon.
     */
    public void loadUser() {
        if(user.getProfileDownload() != null && !user.getProfileDownload().isEmpty()) {
            Glide
                    .with(this)
                    .load(user.getProfileDownload())
                    .apply(new RequestOptions().centerCrop())
                    .into(userImg);
        } else {
            userImg.setImageResource(R.drawable.ic_icon_user);
        }
    }

    @OnClick(R.id.viewNotification)
    public void viewNotificationClick(View view) {
        startActivity(new Intent(this, AlarmActivity.class));
    }

    /**
     * Bus handler for create, update and delete events; only events whose record is an Alarm
     * refresh the badge, and a null event or any other record type is ignored.
     */
    @Subscribe
    public void updateLayout(CUDEvent event) {
        if(event != null) {
            if (event.getRecord() instanceof Alarm)
                updateNotificationCount(PreferenceManagement.getInstance(this).getUserId());
        }
    }

    @Override
    public void changeDeviceMenu(Device device) {
        loadMenuItems(device);
    }

    /**
     * A list with one entry hides the first icon and puts that entry on the second; any other size
     * uses entries 0 and 1, so the list must then hold at least two entries.
     */
    @Override
    public void changeIcon(Device device) {
        DeviceWrapper deviceWrapper = new DeviceWrapper(device, this);
        ArrayList<ToolbarIconConfig> list = deviceWrapper.getToolbarDrawables(device, this);
        if(list.size() == 1) {
            firstImage.setVisibility(View.GONE);
            secondImage.setImageResource(list.get(0).getImage());
            secondImage.setOnClickListener(list.get(0).getListener());
        } else {
            firstImage.setVisibility(View.VISIBLE);
            firstImage.setImageResource(list.get(0).getImage());
            firstImage.setOnClickListener(list.get(0).getListener());
            secondImage.setImageResource(list.get(1).getImage());
            secondImage.setOnClickListener(list.get(1).getListener());
        }
    }

    /**
     * Picks the animation by device count: one device needs no animation, two and three have their
     * own slot layouts, and any other count uses the four-slot routine. Call it only after
     * deviceListAux has been rotated.
     */
    public void swipeLeft() {
        if(deviceListAux.size()==1) {
            //nothing, set center
        } else if(deviceListAux.size()==2) {
            swipeLeft2();
        } else if(deviceListAux.size()==3) {
            swipeLeft3();
        } else {
            swipeLeft4();
        }
    }

    public void swipeRight() {
        if(deviceListAux.size()==1) {
            //nothing, set center
        } else if(deviceListAux.size()==2) {
            swipeRight2();
        } else if(deviceListAux.size()==3) {
            swipeRight3();
        } else {
            swipeRight4();
        }
    }
    
    /**
     * Slots 4, 3, 2 and 1 slide out left at 0, 300, 400 and 500 ms and slide back in from the
     * right at 300 to 600 ms. As each slide-out ends, its slot is redrawn with the device now at
     * the same index, and the first slot's end also updates the name, position and tracking
     * fragment.
     */
    public void swipeLeft4() {
        YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device4, deviceListAux.get(3));
            }
        }).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device3, deviceListAux.get(2));
            }
        }).delay(300).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device2, deviceListAux.get(1));
            }
        }).delay(400).playOn(findViewById(R.id.deviceCarousel2));
        YoYo.with(Techniques.SlideOutLeft).duration(400).delay(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateFirstItemCarousel();
                carouselSwipe(deviceListAux.get(0));
            }
        }).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideInRight).delay(300).duration(600).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideInRight).delay(400).duration(600).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideInRight).delay(500).duration(600).playOn(findViewById(R.id.deviceCarousel2));
        YoYo.with(Techniques.SlideInRight).delay(600).duration(600).playOn(findViewById(R.id.deviceCarousel1));
    }

    /**
     * With three devices slot 2 is hidden, so slot 3 shows index 1 and slot 4 shows index 2; only
     * those two slots and slot 1 move, with the same timing as the four-slot routine.
     */
    public void swipeLeft3() {
        YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device4, deviceListAux.get(2));
            }
        }).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device3, deviceListAux.get(1));
            }
        }).delay(300).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideOutLeft).duration(400).delay(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateFirstItemCarousel();
                carouselSwipe(deviceListAux.get(0));
            }
        }).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideInRight).delay(300).duration(600).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideInRight).delay(400).duration(600).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideInRight).delay(600).duration(600).playOn(findViewById(R.id.deviceCarousel1));
    }

    /**
     * With two devices only slot 1 (index 0) and slot 4 (index 1) are on screen. Slot 4 slides out
     * first, and slot 1 ends last at 900 ms, which is when the tracking fragment gets the new
     * device.
     */
    public void swipeLeft2() {
        YoYo.with(Techniques.SlideOutLeft).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device4, deviceListAux.get(1));
            }
        }).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideOutLeft).duration(400).delay(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateFirstItemCarousel();
                carouselSwipe(deviceListAux.get(0));
            }
        }).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideInRight).delay(300).duration(600).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideInRight).delay(400).duration(600).playOn(findViewById(R.id.deviceCarousel1));
    }

    /**
     * The mirror of swipeLeft4: slot 1 slides out right in 400 ms and updates the selected device
     * first. Slots 2, 3 and 4 follow with longer slides of 800, 900 and 1000 ms, each redrawn from
     * its own index before sliding back in from the left.
     */
    public void swipeRight4() {
        YoYo.with(Techniques.SlideOutRight).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateFirstItemCarousel();
                carouselSwipe(deviceListAux.get(0));
            }
        }).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideInLeft).delay(200).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideOutRight).duration(800).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device2, deviceListAux.get(1));
            }
        }).playOn(findViewById(R.id.deviceCarousel2));
        YoYo.with(Techniques.SlideInLeft).duration(200).delay(800).playOn(findViewById(R.id.deviceCarousel2));
        YoYo.with(Techniques.SlideOutRight).duration(900).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device3, deviceListAux.get(2));
            }
        }).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideInLeft).delay(700).duration(500).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideOutRight).duration(1000).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device4, deviceListAux.get(3));
            }
        }).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideInLeft).duration(400).delay(1000).playOn(findViewById(R.id.deviceCarousel4));
    }

    /**
     * Three-device right swipe: it uses slots 1, 3 and 4 for indices 0, 1 and 2, the same mapping
     * adjustCarousel sets up.
     */
    public void swipeRight3() {
        YoYo.with(Techniques.SlideOutRight).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateFirstItemCarousel();
                carouselSwipe(deviceListAux.get(0));
            }
        }).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideInLeft).delay(200).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideOutRight).duration(900).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device3, deviceListAux.get(1));
            }
        }).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideInLeft).delay(700).duration(500).playOn(findViewById(R.id.deviceCarousel3));
        YoYo.with(Techniques.SlideOutRight).duration(1000).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device4, deviceListAux.get(2));
            }
        }).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideInLeft).duration(400).delay(1000).playOn(findViewById(R.id.deviceCarousel4));
    }


    /**
     * Two-device right swipe: slot 1 is redrawn with index 0 and passed to the tracking fragment,
     * and slot 4 is redrawn with index 1.
     */
    public void swipeRight2() {
        YoYo.with(Techniques.SlideOutRight).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateFirstItemCarousel();
                carouselSwipe(deviceListAux.get(0));
            }
        }).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideInLeft).delay(200).playOn(findViewById(R.id.deviceCarousel1));
        YoYo.with(Techniques.SlideOutRight).duration(1000).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                updateDeviceImage(device4, deviceListAux.get(1));
            }
        }).playOn(findViewById(R.id.deviceCarousel4));
        YoYo.with(Techniques.SlideInLeft).duration(400).delay(1000).playOn(findViewById(R.id.deviceCarousel4));
    }

    //Lays out the carousel slots and images for the number of devices
    public void adjustCarousel(int deviceCount) {
        // Margins are given in dp and multiplied by density, so on a density-2.0 screen 90dp
        // becomes 180 px; the (int) cast drops any fraction.
        density = getResources().getDisplayMetrics().density;
        XLog.info("deviceCount: " + deviceCount);
        // Fewer devices hide carousel slots from the middle and move the title strip and first
        // slot, which keeps the remaining slots centered. Four devices keep the layout from the
        // XML, and counts not listed here change no layout.
        switch (deviceCount) {
            case 4:
                break;
            case 3:
                deviceCarousel2.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) devicesLayoutTitle.getLayoutParams();
                // Three devices: the title strip is set 90dp from the left and 18dp from the top,
                // and the first slot gets a 32dp left margin.
                params1.setMargins(marginLeft = (int)(90*density), marginTop = (int)(18*density), 0, 0);
                devicesLayoutTitle.setLayoutParams(params1);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) deviceCarousel1.getLayoutParams();
                params2.setMargins(marginRight = (int)(32*density), 0, 0, 0);
                deviceCarousel1.setLayoutParams(params2);
                break;
            case 2:
                deviceCarousel2.setVisibility(View.GONE);
                deviceCarousel3.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) devicesLayoutTitle.getLayoutParams();
                params3.setMargins(marginLeft = (int)(75*density), marginTop = (int)(18*density), 0, 0);
                devicesLayoutTitle.setLayoutParams(params3);
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) deviceCarousel1.getLayoutParams();
                // Two devices: this case already draws slots 1 and 4 and hands index 0 to the
                // tracking fragment, and the block after the switch then redraws the same two
                // slots.
                params4.setMargins(marginRight = (int)(16*density), 0, 0, 0);
                deviceCarousel1.setLayoutParams(params4);
                updateFirstItemCarousel();
                updateDeviceImage(device4, deviceListAux.get(1));
                carouselSwipe(deviceListAux.get(0));
                break;
            case 1:
                deviceCarousel2.setVisibility(View.GONE);
                deviceCarousel3.setVisibility(View.GONE);
                deviceCarousel4.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) devicesLayoutTitle.getLayoutParams();
                // One device: only slot 1 remains, with no margin, and the title strip is set 55dp
                // from the left.
                params5.setMargins(marginLeft = (int)(55*density), marginTop = (int)(18*density), 0, 0);
                devicesLayoutTitle.setLayoutParams(params5);
                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) deviceCarousel1.getLayoutParams();
                params6.setMargins(0, 0, 0, 0);
                deviceCarousel1.setLayoutParams(params6);
                updateFirstItemCarousel();
                break;
        }

        // Fills the visible slots from deviceListAux. With four or more devices slots 1 to 4 show
        // indices 0 to 3 and any further devices wait off screen until a rotation brings them in.
        if(deviceCount>3) {
            updateFirstItemCarousel();
            updateDeviceImage(device2, deviceListAux.get(1));
            updateDeviceImage(device3, deviceListAux.get(2));
            updateDeviceImage(device4, deviceListAux.get(3));
        }

        if(deviceCount==3) {
            updateFirstItemCarousel();
            updateDeviceImage(device3, deviceListAux.get(1));
            updateDeviceImage(device4, deviceListAux.get(2));
        }

        if(deviceCount==2) {
            updateFirstItemCarousel();
            updateDeviceImage(device4, deviceListAux.get(1));
        }
    }

    /**
     * Reads the selected device at index 0: name, avatar, battery icon and position text. The
     * position text is the boundary label when the device is inside one, otherwise the address
     * worked out from its last position, or a fixed placeholder when it has no position yet.
     */
    public void updateFirstItemCarousel() {
        deviceName.setText(deviceListAux.get(0).getName());
        updateDeviceImage(device1, deviceListAux.get(0));
        deviceLocation = DeviceCarouselUtils.checkIfDeviceIsInLocalBoundary(deviceListAux.get(0), realm);
        // The neutral battery icon is set only when the device has a model; otherwise the icon
        // keeps whatever it showed before.
        if(deviceListAux.get(0).getModel() != null) {
            deviceBattery1.setImageResource(R.drawable.ic_battery_neutral);
        }
        devicePosition.setText(deviceLocation == null ? (deviceListAux.get(0).getPosition() == null ? "Aguardando comunicação" : DeviceCarouselUtils.getAddressFromPosition(deviceListAux.get(0).getPosition(), this)) : deviceLocation);
    }

    /**
     * A non-empty download link loads the device's own picture through Glide. Otherwise a person
     * device gets the clock picture and a vehicle device the car picture, and the car wins when
     * both are set because it is applied last. A device with neither leaves the slot showing its
     * previous image.
     */
    public void updateDeviceImage(ImageView image, Device device) {
        if(device.getProfileDownload() != null && !device.getProfileDownload().isEmpty()) {
            GlideUtils.loadDeviceImgFromGlide(this, device.getId(), device.getProfileDownload(), image, GlideUtils.getDeviceDefaultOptions(device));
        } else {
            if(device.getPersonDevice() != null) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.clock_default_image_list);
                image.setImageBitmap(bm);
            }
            if(device.getVehicleDevice() != null) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.car_default_image_list);
                image.setImageBitmap(bm);
            }
        }
    }
}
