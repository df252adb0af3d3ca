/*
 * Shows the main menu as a two-column grid of eight icon-and-label entries and routes taps to
 * feature screens. populateMenu fills menuList before the adapter is created, and onItemClick maps
 * each position to a target activity in that same order. The settings icon opens SettingScreen.
 * The account icon opens LoginScreen or ReadinessScreen, depending on whether Shared holds a
 * login. showDialog builds a bottom DialogPlus list from MoreScreenAdapter whose rows open further
 * screens or a coming-soon alert.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.adapter.MainMenuAdapter;
import com.fenrefen.vatandroid.adapter.MoreScreenAdapter;
import com.fenrefen.vatandroid.model.MainMenu;

import java.util.ArrayList;

public class MainMenuScreen extends BaseActivity {
	
	RecyclerView menuListView;
	/**
	 * Filled once by populateMenu in onCreate; its order sets the positions handled in
	 * onItemClick.
	 */
	ArrayList<MainMenu> menuList;
	private ImageView settingImageView;
    ImageView account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		menuList = new ArrayList<MainMenu>();
		
		settingImageView = (ImageView)findViewById(R.id.settings);
		account = (ImageView)findViewById(R.id.account);
		settingImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MainMenuScreen.this, SettingScreen.class));				
			}
		});
		// Must run before the adapter is built so that MainMenuAdapter receives all eight entries.
		populateMenu();
		menuListView = (RecyclerView)findViewById(R.id.menuListView);
        RecyclerView.LayoutManager lm = new GridLayoutManager(this,2);
        menuListView.setLayoutManager(lm);
		menuListView.setAdapter(new MainMenuAdapter(this, menuList, this));
		account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null login means no signed-in user, so the login screen is shown instead of
				// the readiness screen.
				if (Shared.get().login==null)
					startActivity(new Intent(MainMenuScreen.this, LoginScreen.class));
				else
					startActivity(new Intent(MainMenuScreen.this, ReadinessScreen.class));
			}
		});
	}

	/**
	 * Routes by view id. Settings opens SettingScreen, account opens the bottom dialog, and any
	 * other id shows the coming-soon alert.
	 */
	public void onClick(View v) {

		if (v.getId()==R.id.settings){
			startActivity(new Intent(this, SettingScreen.class));
		}
        else if (v.getId()==R.id.account){
            showDialog();
        }
		else{
			AppUtils.showComingSoonAlert(this);
		}

	}
	
	/**
	 * Adds eight entries in a fixed order. Positions 0 to 7 here line up with the cases in
	 * onItemClick, so reordering one requires reordering the other.
	 */
	private void populateMenu(){
		MainMenu mainMenu = null;
		mainMenu = new MainMenu(R.drawable.main_menu_about_vat_icon, R.string.menu_1);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_prepare_icon, R.string.menu_2);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_electronic_icon, R.string.menu_3);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_news_icon, R.string.menu_4);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_links_icon, R.string.menu_5);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_agents_icon, R.string.menu_6);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_calculator_icon, R.string.menu_7);
		menuList.add(mainMenu);
		
		mainMenu = new MainMenu(R.drawable.main_menu_faq_icon, R.string.menu_8);
		menuList.add(mainMenu);
		
	}

    /**
     * Builds the listeners for the bottom sheet and passes them, with a ListHolder and a
     * MoreScreenAdapter, to showNoHeaderFotterDialog.
     */
    private void showDialog()
    {
        Holder holder = new ListHolder();
        OnClickListener ClickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {

                    // Only the cross button reacts; clicks on other views in the dialog do
                    // nothing.
                    case R.id.cross_button:
                        dialog.dismiss();
                        break;
                }

            }
        };
        OnItemClickListener onItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                Intent intent=null;
                // Positions 0, 1 and 3 show a coming-soon alert and return. The others set an
                // intent that is started below, and a position outside 0 to 7 leaves intent null,
                // so nothing starts.
                switch (position) {

                    case 0:
                       AppUtils.showComingSoonAlert(MainMenuScreen.this);
                        return;

                    case 1:AppUtils.showComingSoonAlert(MainMenuScreen.this);
                        return;

                    case 2: intent = new Intent(getApplicationContext(),UsefulLinksScreen.class);
                        break;

                    case 3:AppUtils.showComingSoonAlert(MainMenuScreen.this);
                        return;

                    case 4:
                        intent = new Intent(getApplicationContext(),MediaCenterActivity.class);
                        break;

                    case 5: intent = new Intent(getApplicationContext(),MediaCenterScreen.class);
                        break;

                    case 6: intent = new Intent(getApplicationContext(),ForumAndFAQScreen.class);
                        break;

                    case 7: intent = new Intent(getApplicationContext(),SettingScreen.class);
                        break;
                }
                if(intent!=null)
                    startActivity(intent);
            }
        };
        OnDismissListener dismissListener = new OnDismissListener()
        {
            @Override
            public void onDismiss(DialogPlus dialog)
            {
            }
        };
        // Shows a short toast when the dialog is cancelled.
        OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog)
            {
                Toast.makeText(MainMenuScreen.this, "cancel listener invoked!", Toast.LENGTH_SHORT).show();
            }
        };
        MoreScreenAdapter adapter =new MoreScreenAdapter(this);
        showNoHeaderFotterDialog(holder, Gravity.BOTTOM, adapter, ClickListener, onItemClickListener, dismissListener, cancelListener, true);



    }

    private void showNoHeaderFotterDialog(Holder holder,int gravity ,BaseAdapter adapter ,OnClickListener clickListener,OnItemClickListener itemclickLitener,OnDismissListener dismissListener,OnCancelListener cancelListener,boolean expanded){

        // h is the default display height in pixels. The top margin h - (h - 70) is always 70 and
        // the expanded height is h - 70, so a 1920-pixel display gives a 70-pixel margin and an
        // 1850-pixel sheet.
        int h = this.getWindowManager().getDefaultDisplay().getHeight();
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setHeader(R.layout.more_header_layout)
                .setCancelable(true)
                .setGravity(gravity)
                .setAdapter(adapter)
                .setMargin(0, h - (h - 70), 0, 0)
                .setExpanded(true, h - 70)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(itemclickLitener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(expanded)
                .create();
        dialog.show();

    }

    /**
     * Handles a tapped menu position after running the superclass handler. Case 5 opens
     * LawsAndRegulationsScreenV2 with the TAX_AGENT_SCREEN extra, which that screen checks only
     * with hasExtra, so the boolean value does not matter. Any unlisted position shows the
     * coming-soon alert.
     */
    @Override
    public void onItemClick(int position) {
        super.onItemClick(position);
        switch (position){
            case 0:
                startActivity(new Intent(this, AboutVatScreen.class));
                break;
            case 1:
                startActivity(new Intent(this, PrepareYourBusinessScreen.class));
                break;
            case 2:
                startActivity(new Intent(this, VatEServiceMenuScreen.class));
                break;
            case 3:
                startActivity(new Intent(this, MediaCenterScreen.class));
                break;
            case 4:
                startActivity(new Intent(this, UsefulLinksScreen.class));
                break;
            case 5:
                Intent intent = new Intent(this, LawsAndRegulationsScreenV2.class);
                intent.putExtra(LawsAndRegulationsScreenV2.TAX_AGENT_SCREEN, true);
                startActivity(intent);
                break;
            case 6:
                startActivity(new Intent(this, VatCalculator.class));
                break;
            case 7:
                startActivity(new Intent(this, FaqSelection.class));
                break;
            default:
                AppUtils.showComingSoonAlert(this);
        }

    }
}
