/*
 * Shows evaluation records in list_item_credit rows. Each row shows the job name, the enterprise,
 * the comment, the money, three rating bars and three face icons chosen by the evaluation sum.
 * getView inflates a new row when there is no recycled view or the view carries no holder tag, and
 * otherwise reuses the tagged ViewHolder.
 */
package com.privenia.weigong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.bean.MineCread;
import com.privenia.weigong.logutils.LogManager;

import java.util.ArrayList;
import java.util.List;

	public class CreadAdapter extends BaseAdapter {
		private Context context;
		private List<MineCread> data = new ArrayList<MineCread>();

		public CreadAdapter(Context context, List<MineCread> data) {
			this.context = context;
			this.data = data;
			// The data size is logged here, so a null list fails at construction.
			LogManager.getLogger().d("数据长度:%s", data.size());
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;

		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// The tag check avoids casting a null tag when a view without a holder is handed back.
			if (null == convertView || convertView.getTag() == null) {
				vh = new ViewHolder();
				convertView = View
						.inflate(context, R.layout.list_item_credit, null);
				vh.list_item_content = (TextView) convertView
						.findViewById(R.id.list_item_content);
				vh.text_introduction = (TextView) convertView
						.findViewById(R.id.text_introduction);

				vh.text_money = (TextView) convertView
						.findViewById(R.id.text_money);
				vh.text_data = (TextView) convertView
						.findViewById(R.id.text_data);
				vh.text_comment = (TextView) convertView
						.findViewById(R.id.text_comment);

				// 表情展示
				vh.iv_credit_technical = (ImageView) convertView
						.findViewById(R.id.iv_credit_technical);
				vh.iv_credit_result = (ImageView) convertView
						.findViewById(R.id.iv_credit_result);
				vh.iv_credit_attitude = (ImageView) convertView
						.findViewById(R.id.iv_credit_attitude);

				// 评价
				vh.rb_skill = (RatingBar) convertView.findViewById(R.id.rb_skill);
				vh.rb_result = (RatingBar) convertView.findViewById(R.id.rb_result);
				vh.rb_attitude = (RatingBar) convertView.findViewById(R.id.rb_attitude);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.list_item_content.setText(data.get(position).getJobName());
			vh.text_introduction.setText(data.get(position).getEnterpriseName());

			vh.text_comment.setText(data.get(position).getEvalDesc());
			// Uses the full-width "￥" sign, so 80 shows as "￥80".
			vh.text_money.setText("￥" + data.get(position).getMoney());
			// The three evaluation targets map to the skill, result and attitude rating bars in
			// that order.
			vh.rb_skill.setRating(data.get(position).getEvalTarget1());
			vh.rb_result.setRating(data.get(position).getEvalTarget2());
			vh.rb_attitude.setRating(data.get(position).getEvalTarget3());
			// 表情的选择
			Integer evalSum = data.get(position).getEvalSum();
			// Each handled value sets one view to its "2" drawable and the other two to their "1"
			// drawables. 3 gives laugh2 on attitude, 2 gives smile2 on result, and 1 gives cry2 on
			// technical. Any other value leaves all three icons as they were, including the icons
			// from a recycled row.
			switch (evalSum) {
				case 3:
					vh.iv_credit_technical.setImageResource(R.drawable.cry1);
					vh.iv_credit_result.setImageResource(R.drawable.smile1);
					vh.iv_credit_attitude.setImageResource(R.drawable.laugh2);
					break;
				case 2:
					vh.iv_credit_technical.setImageResource(R.drawable.cry1);
					vh.iv_credit_result.setImageResource(R.drawable.smile2);
					vh.iv_credit_attitude.setImageResource(R.drawable.laugh1);
					break;
				case 1:
					vh.iv_credit_technical.setImageResource(R.drawable.cry2);
					vh.iv_credit_result.setImageResource(R.drawable.smile1);
					vh.iv_credit_attitude.setImageResource(R.drawable.laugh1);
					break;
			}

			return convertView;
		}

		public class ViewHolder {
			TextView list_item_content;
			TextView text_introduction;
			TextView text_money;
			TextView text_data;
			TextView text_comment;
			ImageView iv_credit_attitude;
			ImageView iv_credit_technical;
			ImageView iv_credit_result;
			RatingBar rb_skill;
			RatingBar rb_result;
			RatingBar rb_attitude;
		}

	}
