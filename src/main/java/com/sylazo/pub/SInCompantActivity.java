/*
 * Shows the signed-in user's company profile. Name, company, department and employee number are
 * read from the UserInforinstens singleton when the screen is created, and the photo is loaded
 * through ImageLoader from the file/queryImg endpoint. Nothing is refreshed after onCreate, and
 * the back button only closes the screen.
 */
package com.sylazo.pub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.net.HttpGetData;

public class SInCompantActivity extends Activity implements View.OnClickListener {
	private TextView txt_title;
	private ImageButton imgBtn_back;
	private TextView txt_company,txt_name,txt_patment,txt_sinCard;
	private ImageView imgVi_person;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.activity_company_sin);
		txt_title = (TextView) findViewById(R.id.content_title);
		txt_title.setText(getResources().getString(R.string.sincompant_title));
		imgBtn_back = (ImageButton) findViewById(R.id.back_imbt);
		imgBtn_back.setOnClickListener(this);
		txt_company=(TextView) findViewById(R.id.activity_company_sin_tx3_2);
		txt_name=(TextView) findViewById(R.id.activity_company_sin_tx1_2);
		txt_patment=(TextView) findViewById(R.id.activity_company_sin_tx4_2);
		txt_sinCard=(TextView) findViewById(R.id.activity_company_sin_tx2_2);
		imgVi_person=(ImageView) findViewById(R.id.activity_company_sin_person_img);
		
		
		// The person ID is appended directly after "imgId=" on the absolute URL, with no encoding,
		// to form the image request.
		ImageLoader.getInstance().displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=")+UserInforinstens.getuserInstens().getPersonID(), imgVi_person, ImageUtils.DispOptions());
		
		txt_name.setText(UserInforinstens.getuserInstens().getUserName());
		txt_company.setText(UserInforinstens.getuserInstens().getCompanyName());
		txt_patment.setText(UserInforinstens.getuserInstens().getDepartment());
		txt_sinCard.setText(UserInforinstens.getuserInstens().getEmployee_num());

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_imbt:
			finish();
			break;
		
		}


	}

}
