/*
 * Renders the device list as Android list rows. Each Device in the shared list becomes one row
 * with an icon, name, status text, a host-name line, a task line, and either a progress spinner, a
 * state button or a power readout. getView picks one of three row states from the device's operate
 * state and online flag, then formats the task line by task type: a single time, a start-end span,
 * or a countdown worked out from the creation time and the interval. A null or empty list, or a
 * first entry flagged as error data, draws placeholder rows instead. The adapter keeps the
 * caller's list reference and inflates a new row on every getView call.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.util.TimeZoneChange;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The only value getView writes back into adapter fields is selectIndex; every other part of a row
 * is rebuilt from the list on each call.
 */
public class DeviceLvAdapter extends BaseAdapter {
	/**
	 * Supplies the inflater and every string, drawable-independent color and label resource read
	 * while formatting rows.
	 */
	private Context context;
	/**
	 * This is the caller's own list, not a copy, so the caller's changes show on the next redraw.
	 * A null or empty list switches the adapter to its single placeholder row.
	 */
	private List<Device> list;
	/**
	 * Built once in init from context. getView depends on it, so init must run before any row is
	 * drawn, which the constructor ensures.
	 */
	private LayoutInflater listInflater;
	/**
	 * Overwritten with the row position on every getView call. After a redraw it holds whichever
	 * position was rendered last, not necessarily the value passed to setSelectIndex.
	 */
	private int selectIndex;

	/**
	 * Stores the context and list, then creates the inflater at once, so the adapter can draw rows
	 * as soon as it is constructed.
	 */
	public DeviceLvAdapter(Context context, List<Device> list) {
		this.context = context;
		this.list = list;
		init();
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * The stored value lasts only until the next getView call replaces it with that call's
	 * position.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	/**
	 * Swaps the list reference only. The ListView does not redraw until notifyDataSetChanged is
	 * called on this adapter. Passing null or an empty list brings back the placeholder row.
	 */
	public void setlist(List<Device> list) {
		this.list = list;
	}

	private void init() {
		listInflater = LayoutInflater.from(context);
	}

	/**
	 * Always reports at least one row so the placeholder layout can appear: a null or empty list
	 * gives 1, and three devices give 3. When the first entry is error data the full size is still
	 * reported, and each of those rows is drawn as a placeholder.
	 */
	@Override
	public int getCount() {
		if (list != null && list.size() != 0) {
			return list.size();
		} else {
			return 1;
		}

	}

	/**
	 * Returns the Device at that position straight from the backing list, so it reflects later
	 * changes the caller makes to the list.
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Uses the position as the id. After the list is reordered, the same id refers to a different
	 * device.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a row for one position: it chooses the placeholder or the device layout, looks up the
	 * child views, then fills them for one of three device states. The recycled view argument is
	 * replaced rather than reused. The error-data test reads list.get(0), so one flagged first
	 * entry turns every row into a placeholder.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		selectIndex = position;
		// A new holder is made on each call. It is stored as the tag, but getView never reads a
		// holder back from a recycled view.
		holder = new ViewHolder();
		// Placeholder layout. The holder fields stay null here, so the filling block below must
		// skip exactly the same cases.
		if (list == null || list.size() == 0) {
			view = listInflater.inflate(R.layout.device_list_item_nodata, null);
		} else if ("1".equals(list.get(0).getIsErrData())) {
			// The same placeholder is used when the first entry is marked as error data ("1"),
			// whatever the entry at this position holds.
			view = listInflater.inflate(R.layout.device_list_item_nodata, null);
		} else {
			// Device layout: look up every child view that the filling code below writes to.
			view = listInflater.inflate(R.layout.device_list_item, null);
			holder.deviceIv = (ImageView) view.findViewById(R.id.device_iv);
			holder.deviceNameTv = (TextView) view.findViewById(R.id.name_tv);// 名称
			holder.statusTv = (TextView) view.findViewById(R.id.isopen_tv);// 是否打开
			holder.fromTv = (TextView) view.findViewById(R.id.from_tv);// 来自谁
			holder.taskTv = (TextView) view.findViewById(R.id.task_tv);// 任务
			holder.positionTv = (TextView) view.findViewById(R.id.position_tv);
			holder.stateIb = (ImageButton) view.findViewById(R.id.state_ib);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.item_progressbar);
			holder.powerRl = (RelativeLayout) view.findViewById(R.id.power_rl);
			holder.powerIv = (ImageView) view.findViewById(R.id.power_iv);
			holder.powerTv = (TextView) view.findViewById(R.id.power_tv);
		}

		// Tag the row with its holder, including the empty holder of a placeholder row.
		view.setTag(holder);

		// These two checks mirror the layout choice above. If they drift apart, the filling code
		// would use holder fields that were never looked up.
		if (list != null && list.size() > 0) {
			if (!"1".equals(list.get(0).getIsErrData())) {
				holder.positionTv.setText(position + "");
				// d and list.get(position) are the same entry; later lines use either one.
				final Device d = list.get(position);
				// Three row states follow. Operate state "1" shows a progress spinner with the
				// state button removed. Otherwise an online device shows the f-series icon,
				// status, power and task line, and an offline device shows the c-series icon and a
				// disabled button.
				if ("1".equals(d.getOperateState())) {
					// Icon choice: "1" maps to f1, and "4" through "33" map to f2 through f31, so
					// the drawable number is the value minus 2 ("10" gives f8). Any other value,
					// including "2", "3" or null, sets no image and leaves the layout's default.
					String indexStr = d.getPicNum();
					if ("1".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f1);
					} else if ("4".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f2);
					} else if ("5".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f3);
					} else if ("6".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f4);
					} else if ("7".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f5);
					} else if ("8".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f6);
					} else if ("9".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f7);
					} else if ("10".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f8);
					} else if ("11".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f9);
					} else if ("12".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f10);
					} else if ("13".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f11);
					} else if ("14".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f12);
					} else if ("15".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f13);
					} else if ("16".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f14);
					} else if ("17".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f15);
					} else if ("18".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f16);
					} else if ("19".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f17);
					} else if ("20".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f18);
					} else if ("21".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f19);
					} else if ("22".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f20);
					} else if ("23".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f21);
					} else if ("24".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f22);
					} else if ("25".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f23);
					} else if ("26".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f24);
					} else if ("27".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f25);
					} else if ("28".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f26);
					} else if ("29".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f27);
					} else if ("30".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f28);
					} else if ("31".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f29);
					} else if ("32".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f30);
					} else if ("33".equals(indexStr)) {
						holder.deviceIv.setImageResource(R.drawable.f31);
					}
					holder.deviceNameTv.setText(d.getName());
					// Status text: a custom task name wins. Only the two default names, English
					// and Chinese, fall through to a label built from the task status.
					String status = "";
					if (!"Default name".equals(d.getTaskName())
							&& !"默认名称".equals(d.getTaskName())) {
						status = d.getTaskName();
					} else if (!"".equals(d.getTaskStatus())
							&& d.getTaskStatus() != null) {
						// Repeating countdown tasks (type "3" with repeat type "3") use the repeat
						// open/close labels, and a status other than "1" or "0" leaves the text
						// empty. Every other task reads "1" as open and any other value as closed.
						if ("3".equals(list.get(position).getType())
								&& "3".equals(list.get(position)
										.getRepeatType())) {
							if ("1".equals(list.get(position).getTaskStatus())) {
								status = context
										.getString(R.string.device_lv_adapter_label_status_repeat_open);
							} else if ("0".equals(list.get(position)
									.getTaskStatus())) {
								status = context
										.getString(R.string.device_lv_adapter_label_status_repeat_close);
							}
						} else {
							if ("1".equals(d.getTaskStatus())) {
								status = context
										.getString(R.string.device_lv_adapter_label_status_open);
							} else {
								status = context
										.getString(R.string.device_lv_adapter_label_status_close);
							}
						}

					}
					holder.statusTv.setText(status);
					// Prefixes the host name with the common_comma string. An empty or null host
					// name clears the field.
					if (!"".equals(d.getTaskHostName())
							&& d.getTaskHostName() != null) {
						holder.fromTv.setText(context
								.getString(R.string.common_comma)
								+ d.getTaskHostName());
					} else {
						holder.fromTv.setText("");
					}
					// While an operation is in progress the spinner takes the state button's
					// place. GONE also frees the button's space in the row.
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.stateIb.setVisibility(View.GONE);
					holder.stateIb.setEnabled(true);

					// The task line is built only when a type is set; an empty or null type clears
					// it. date is the creation time converted by TimeZoneChange using the device's
					// time zone, and only the countdown branch reads it.
					if (!"".equals(d.getType()) && d.getType() != null) {
						TimeZoneChange timeZoneChange = new TimeZoneChange();
						String date = timeZoneChange.getTime(list
								.get(position).getTimeZone(), list
								.get(position).getCreateTime());
						// Type "1" shows one time, getTaskTime, followed by a day description.
						if ("1".equals(d.getType())) {
							String time = list.get(position).getTaskTime();
							String repeat = list.get(position).getRepeatDate();
							// repeatDate is a seven-character day mask, with index 0 Sunday
							// through index 6 Saturday. All zeros is a one-off: with no repeatTime
							// it shows the time plus the today label, otherwise repeatTime, a
							// space, then the time. The three fixed masks below map to the
							// weekend, workday and everyday labels.
							if ("0000000".equals(repeat)) {
								if ("".equals(list.get(position)
										.getRepeatTime())) {
									holder.taskTv.setText(time
											+ context
													.getString(R.string.common_today));
								} else {
									holder.taskTv.setText(list.get(position)
											.getRepeatTime() + " " + time);
								}
							} else if ("1000001".equals(repeat)) {
								holder.taskTv.setText(time
										+ context
												.getString(R.string.common_weekend));
							} else if ("0111110".equals(repeat)) {
								holder.taskTv.setText(time
										+ context
												.getString(R.string.common_workday));
							} else if ("1111111".equals(repeat)) {
								holder.taskTv.setText(time
										+ context
												.getString(R.string.common_everyday));
							} else {
								// Any other mask lists the selected days, each followed by
								// common_comma, then drops the last character to remove the
								// separator after the final day. For example, "0101000" yields the
								// Monday and Wednesday short names, shown after the time and a
								// space.
								StringBuffer dayNames = new StringBuffer();
								// Only indexes 0 to 6 map to days; characters beyond index 6 are
								// read but add nothing.
								for (int i = 0; i < repeat.length(); i++) {
									char s = repeat.charAt(i);
									if (i == 0) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_sunday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 1) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_monday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 2) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_tuesday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 3) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_wednesday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 4) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_thursday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 5) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_friday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 6) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_saturday)
															+ context
																	.getString(R.string.common_comma));
										}
									}
								}
								// Only a mask with at least one '1' in its first seven positions
								// produces text. Otherwise taskTv keeps the text the layout was
								// inflated with.
								if (dayNames.length() > 0) {
									holder.taskTv.setText(time
											+ " "
											+ dayNames.substring(0,
													dayNames.length() - 1));
								}
							}

						} else if ("2".equals(d.getType())) {// 定时任务
							// Type "2" uses the same mask rules but shows a start-end span: start,
							// a hyphen, then end. With the today label that reads, for example,
							// 08:00-09:30 followed by that label.
							String time = list.get(position).getTaskStartTime();
							String endTime = list.get(position).getTaskEndTime();
							String repeat = list.get(position).getRepeatDate();
							if ("0000000".equals(repeat)) {
								if ("".equals(list.get(position)
										.getRepeatTime())) {
									holder.taskTv.setText(time
											+ "-"
											+ endTime
											+ context
													.getString(R.string.common_today));
								} else {
									holder.taskTv.setText(list.get(position)
											.getRepeatTime()
											+ " "
											+ time
											+ "-" + endTime);
								}
							} else if ("1000001".equals(repeat)) {
								holder.taskTv.setText(time
										+ "-"
										+ endTime
										+ context
												.getString(R.string.common_weekend));
							} else if ("0111110".equals(repeat)) {
								holder.taskTv.setText(time
										+ "-"
										+ endTime
										+ context
												.getString(R.string.common_workday));
							} else if ("1111111".equals(repeat)) {
								holder.taskTv.setText(time
										+ "-"
										+ endTime
										+ context
												.getString(R.string.common_everyday));
							} else {
								StringBuffer dayNames = new StringBuffer();
								for (int i = 0; i < repeat.length(); i++) {
									char s = repeat.charAt(i);
									if (i == 0) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_sunday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 1) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_monday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 2) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_tuesday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 3) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_wednesday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 4) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_thursday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 5) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_friday)
															+ context
																	.getString(R.string.common_comma));
										}
									} else if (i == 6) {
										if ("1".equals(String.valueOf(s))) {
											dayNames
													.append(context
															.getString(R.string.common_short_saturday)
															+ context
																	.getString(R.string.common_comma));
										}
									}
								}
								// Span, a space, then the day list. A span of 08:00-09:30 with
								// mask "1000000" shows the span followed by the Sunday short name.
								if (dayNames.length() > 0) {
									holder.taskTv
											.setText(time
													+ "-"
													+ endTime
													+ " "
													+ dayNames
															.substring(
																	0,
																	dayNames
																			.length() - 1));
								}
							}

						} else if ("3".equals(d.getType())) {// 倒计时任务
							// time stays empty if no branch assigns it, for example when a
							// ParseException is caught in the second-period branch.
							String time = "";
							// interval is a whole number of minutes. A value that is not numeric
							// throws NumberFormatException here.
							long interval = Long.parseLong(list.get(position)
									.getInterval());
							// Both timestamps go through this minute-resolution pattern, so
							// seconds are dropped and elapsed times are whole minutes. date must
							// be in yyyy-MM-dd HH:mm form to parse.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							Date nowDate = null;
							try {
								// Formatting and then parsing the current time truncates it to the
								// start of the current minute, in the default time zone.
								nowDate = sdf.parse(sdf.format(new Date()));
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							Date minDate = null;
							try {
								// Parsing date at the same resolution lets it be subtracted
								// directly from the truncated current time.
								minDate = sdf.parse(date);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// 剩余时间 = 间隔 - 已过去的时间
							long elapsed = nowDate.getTime() - minDate.getTime();
							// The hour and minute parts add up to interval × 60,000 ms. For
							// example, 135 gives 2 × 3,600,000 + 15 × 60,000 = 8,100,000.
							long intervalMillis = interval / 60 * 60 * 60 * 1000
									+ interval % 60 * 60 * 1000;
							// Remaining time in milliseconds is the interval minus the time since
							// creation. With interval 90, created at 10:00 and now 10:20, elapsed is
							// 1,200,000 and remaining is 4,200,000, which gives hours 1 and minutes 10
							// below.
							long remaining = intervalMillis - elapsed;
							// Splits remaining into whole days, the hours left after days, and the
							// minutes left after both. Long division rounds toward zero, so an
							// overdue countdown gives zero or negative parts: 600,000 ms overdue
							// gives hours 0 and minutes -10.
							long days = remaining / (1000 * 60 * 60 * 24);
							long hours = (remaining / (1000 * 60 * 60) - days * 24);
							long minutes = ((remaining) / (1000 * 60) - days * 24
									* 60 - hours * 60);
							// Repeat type "3" is a two-period countdown. While the first period,
							// of interval minutes, is running, show5 to show8 format the time
							// left. Once it is over, a second period of getMinutes minutes is
							// counted from the end of the first.
							if ("3".equals(list.get(position).getRepeatType())) {
								// The first period counts as running only when its hour or minute
								// part is positive. Zero or negative parts send control to the
								// second-period branch.
								if (hours > 0 || minutes > 0) {
									// Template choice: an interval under 60 minutes passes only
									// its minutes (interval % 60), and longer ones pass hours and
									// minutes. A zero hour part picks the shorter template.
									// Interval 90 with 1 h 10 min left uses show8 with 1, 30, 1,
									// 10.
									if (interval / 60 == 0) {// 间隔小于60分钟
										if (hours == 0) {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show5),
															interval % 60,
															minutes);
										} else {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show6),
															interval % 60,
															hours, minutes);
										}
									} else {// 间隔不小于60分钟
										if (hours == 0) {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show7),
															interval / 60,
															interval % 60,
															minutes);
										} else {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show8),
															interval / 60,
															interval % 60,
															hours, minutes);
										}
									}
								} else {
									// secondPeriodMinutes comes from getMinutes and must parse as
									// a long, just like interval.
									long secondPeriodMinutes = Long
											.parseLong(list.get(position)
													.getMinutes());
									try {
										Date nowDate2 = sdf.parse(sdf
												.format(new Date()));
										// firstPeriodEnd is the end of the first period: creation time plus
										// the interval in milliseconds.
										long firstPeriodEnd = minDate.getTime()
												+ interval / 60 * 60 * 60
												* 1000 + interval % 60 * 60
												* 1000;
										// sinceFirstPeriodEnd is the time elapsed since that first period ended.
										long sinceFirstPeriodEnd = nowDate2.getTime()
												- firstPeriodEnd;

										// Remaining time in the second period. With interval 30,
										// minutes 20, created at 10:00 and now 10:40, firstPeriodEnd is
										// 10:30, sinceFirstPeriodEnd is 600,000 and secondPeriodRemaining is 600,000, i.e. 10
										// minutes.
										long secondPeriodRemaining = secondPeriodMinutes/60 * 60 * 60 * 1000 + secondPeriodMinutes%60* 60 * 1000 - sinceFirstPeriodEnd;
										// days is forced to 0, so hours is the full hour count and
										// may exceed 23. For example, 1,500 minutes left give
										// hours 25 and minutes 0.
										days = 0;
										hours = (secondPeriodRemaining / (1000 * 60 * 60) - days * 24);
										minutes = ((secondPeriodRemaining) / (1000 * 60)
												- days * 24 * 60 - hours * 60);
										// Same template choice as the first period, but with show1
										// to show4. The choice still depends on the first-period
										// interval, not on secondPeriodMinutes.
										if (interval / 60 == 0) {
											if (hours == 0) {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show1),
																interval % 60,
																minutes);
											} else {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show2),
																interval % 60,
																hours,
																minutes);
											}
										} else {

											if (hours == 0) {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show3),
																interval / 60,
																interval % 60,
																minutes);
											} else {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show4),
																interval / 60,
																interval % 60,
																hours,
																minutes);
											}
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								// Writes whatever text the branches produced, which may be empty.
								holder.taskTv.setText(time);
							} else {
								// Single-period countdown: show11 to show14 while time remains,
								// chosen the same way as in the repeating case.
								if (hours > 0 || minutes > 0) {
									if (interval / 60 == 0) {// 间隔小于60分钟
										if (hours == 0) {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show11),
															interval % 60,
															minutes);
										} else {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show12),
															interval % 60,
															hours, minutes);
										}
									} else {
										if (hours == 0) {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show13),
															interval / 60,
															interval % 60,
															minutes);
										} else {
											time = String
													.format(context
															.getString(R.string.device_label_task_time_show14),
															interval / 60,
															interval % 60,
															hours, minutes);
										}
									}
								} else if (interval / 60 == 0) {// 间隔小于60分钟
									// Once time has run out, only the interval is shown. Under 60
									// minutes it uses show9 with the minutes (45 gives show9 with
									// 45); otherwise show10 with hours and minutes (150 gives 2
									// and 30).
									time = String
											.format(context
													.getString(R.string.device_label_task_time_show9),
													interval % 60);
								} else {
									time = String
											.format(context
													.getString(R.string.device_label_task_time_show10),
													interval / 60,
													interval % 60);
								}

								holder.taskTv.setText(time);
							}

						}
					} else {
						// No task type: clear the task line.
						holder.taskTv.setText("");
					}
				} else {
					// Not in operation: hide the spinner and show the state button. The online and
					// power branches below set the button's look.
					holder.progressBar.setVisibility(View.GONE);
					holder.stateIb.setVisibility(View.VISIBLE);

					// Online devices use the f icon series; offline ones use the c series with the
					// same picNum numbering.
					if (d.isOnLine()) {// 开机
						holder.deviceNameTv.setText(d.getName());
						String indexStr = d.getPicNum();
						if ("1".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f1);
						} else if ("4".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f2);
						} else if ("5".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f3);
						} else if ("6".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f4);
						} else if ("7".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f5);
						} else if ("8".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f6);
						} else if ("9".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f7);
						} else if ("10".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f8);
						} else if ("11".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f9);
						} else if ("12".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f10);
						} else if ("13".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f11);
						} else if ("14".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f12);
						} else if ("15".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f13);
						} else if ("16".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f14);
						} else if ("17".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f15);
						} else if ("18".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f16);
						} else if ("19".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f17);
						} else if ("20".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f18);
						} else if ("21".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f19);
						} else if ("22".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f20);
						} else if ("23".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f21);
						} else if ("24".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f22);
						} else if ("25".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f23);
						} else if ("26".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f24);
						} else if ("27".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f25);
						} else if ("28".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f26);
						} else if ("29".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f27);
						} else if ("30".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f28);
						} else if ("31".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f29);
						} else if ("32".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f30);
						} else if ("33".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.f31);
						}
						// Status and host-name text follow the same rules as in the operating
						// branch.
						String status = "";
						if (!"Default name".equals(d.getTaskName())
								&& !"默认名称".equals(d.getTaskName())) {
							status = d.getTaskName();
						} else if (!"".equals(d.getTaskStatus())
								&& d.getTaskStatus() != null) {
							if ("3".equals(list.get(position).getType())
									&& "3".equals(list.get(position)
											.getRepeatType())) {
								if ("1"
										.equals(list.get(position)
												.getTaskStatus())) {
									status = context
											.getString(R.string.device_lv_adapter_label_status_repeat_open);
								} else if ("0".equals(list.get(position)
										.getTaskStatus())) {
									status = context
											.getString(R.string.device_lv_adapter_label_status_repeat_close);
								}
							} else {
								if ("1".equals(d.getTaskStatus())) {
									status = context
											.getString(R.string.device_lv_adapter_label_status_open);
								} else {
									status = context
											.getString(R.string.device_lv_adapter_label_status_close);
								}
							}

						}
						holder.statusTv.setText(status);
						if (!"".equals(d.getTaskHostName())
								&& d.getTaskHostName() != null) {
							holder.fromTv.setText(context
									.getString(R.string.common_comma)
									+ d.getTaskHostName());
						} else {
							holder.fromTv.setText("");
						}
						// With power reporting, a positive reading replaces the state button with
						// the power readout. INVISIBLE keeps the button's space in the row, unlike
						// GONE.
						if (d.isPower()) {// 有功率
							holder.stateIb.setEnabled(true);
							// getPower must parse as a double. A null value throws
							// NullPointerException and a non-numeric one throws
							// NumberFormatException.
							double power = Double.parseDouble(d.getPower());
							if (power > 0) {
								holder.stateIb.setVisibility(View.INVISIBLE);
								holder.powerRl.setVisibility(View.VISIBLE);
								String pow = "0";
								// Readings of 1000 W and up are shown in kW, so 1530 becomes
								// "1.5kW". Lower readings stay in watts with one decimal, so 75
								// becomes "75.0W".
								if (power >= 1000) {
									DecimalFormat df = new DecimalFormat(
											"#0.0");
									pow = df.format(power / 1000);
									holder.powerTv.setText(pow + "kW");
								} else {
									DecimalFormat df = new DecimalFormat(
											"#0.0");
									pow = df.format(power);
									holder.powerTv.setText(pow + "W");
								}

								// The icon and text color come from seven bands of the raw watt
								// value, not the rounded text: below 150, 150 to 555, 555 to 1200,
								// 1200 to 1725, 1725 to 2010, 2010 to 2415, and 2415 up. Each band
								// includes its lower bound, and 1530 falls in the fourth band, p4.
								if (power < 150) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p1);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p1));
								} else if (power >= 150 && power < 555) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p2);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p2));
								} else if (power >= 555 && power < 1200) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p3);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p3));
								} else if (power >= 1200 && power < 1725) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p4);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p4));
								} else if (power >= 1725 && power < 2010) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p5);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p5));
								} else if (power >= 2010 && power < 2415) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p6);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p6));
								} else if (power >= 2415) {
									holder.powerIv
											.setBackgroundResource(R.drawable.p7);
									holder.powerTv
											.setTextColor(context
													.getResources()
													.getColor(R.color.p7));
								}
							} else {
								// A zero or negative reading falls back to the state button with
								// the device_on background and hides the readout.
								holder.stateIb.setVisibility(View.VISIBLE);
								holder.powerRl.setVisibility(View.INVISIBLE);
								holder.stateIb
										.setBackgroundResource(R.drawable.device_on);
							}

						} else {// 没功率
							// Without power reporting the button shows device_off. powerRl keeps
							// whatever visibility the freshly inflated layout gave it.
							holder.stateIb.setEnabled(true);
							holder.stateIb
									.setBackgroundResource(R.drawable.device_off);
						}

						// The task line is built as in the operating branch: types 1 and 2 from
						// the day mask, and type 3 as a countdown.
						if (!"".equals(d.getType()) && d.getType() != null) {
							TimeZoneChange timeZoneChange = new TimeZoneChange();
							String date = timeZoneChange.getTime(list.get(
									position).getTimeZone(), list.get(position)
									.getCreateTime());
							// Single time plus day description, with the same mask handling as
							// type "1" above.
							if ("1".equals(d.getType())) {
								String time = list.get(position).getTaskTime();
								String repeat = list.get(position)
										.getRepeatDate();
								if ("0000000".equals(repeat)) {
									if ("".equals(list.get(position)
											.getRepeatTime())) {
										holder.taskTv.setText(time
												+ context
														.getString(R.string.common_today));
									} else {
										holder.taskTv.setText(list.get(position)
												.getRepeatTime() + " " + time);
									}
								} else if ("1000001".equals(repeat)) {
									holder.taskTv.setText(time
											+ context
													.getString(R.string.common_weekend));
								} else if ("0111110".equals(repeat)) {
									holder.taskTv.setText(time
											+ context
													.getString(R.string.common_workday));
								} else if ("1111111".equals(repeat)) {
									holder.taskTv.setText(time
											+ context
													.getString(R.string.common_everyday));
								} else {
									StringBuffer dayNames = new StringBuffer();
									for (int i = 0; i < repeat.length(); i++) {
										char s = repeat.charAt(i);
										if (i == 0) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_sunday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 1) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_monday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 2) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_tuesday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 3) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_wednesday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 4) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_thursday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 5) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_friday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 6) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_saturday)
																+ context
																		.getString(R.string.common_comma));
											}
										}
									}
									if (dayNames.length() > 0) {
										holder.taskTv.setText(time
												+ " "
												+ dayNames.substring(0,
														dayNames.length() - 1));
									}
								}

							} else if ("2".equals(d.getType())) {// 定时任务
								// Start-end span plus day description, with the same mask handling
								// as type "2" above.
								String time = list.get(position)
										.getTaskStartTime();
								String endTime = list.get(position)
										.getTaskEndTime();
								String repeat = list.get(position)
										.getRepeatDate();
								if ("0000000".equals(repeat)) {
									if ("".equals(list.get(position)
											.getRepeatTime())) {
										holder.taskTv.setText(time
												+ "-"
												+ endTime
												+ context
														.getString(R.string.common_today));
									} else {
										holder.taskTv.setText(list.get(position)
												.getRepeatTime()
												+ " "
												+ time
												+ "-" + endTime);
									}
								} else if ("1000001".equals(repeat)) {
									holder.taskTv.setText(time
											+ "-"
											+ endTime
											+ context
													.getString(R.string.common_weekend));
								} else if ("0111110".equals(repeat)) {
									holder.taskTv.setText(time
											+ "-"
											+ endTime
											+ context
													.getString(R.string.common_workday));
								} else if ("1111111".equals(repeat)) {
									holder.taskTv.setText(time
											+ "-"
											+ endTime
											+ context
													.getString(R.string.common_everyday));
								} else {
									StringBuffer dayNames = new StringBuffer();
									for (int i = 0; i < repeat.length(); i++) {
										char s = repeat.charAt(i);
										if (i == 0) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_sunday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 1) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_monday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 2) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_tuesday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 3) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_wednesday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 4) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_thursday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 5) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_friday)
																+ context
																		.getString(R.string.common_comma));
											}
										} else if (i == 6) {
											if ("1".equals(String.valueOf(s))) {
												dayNames
														.append(context
																.getString(R.string.common_short_saturday)
																+ context
																		.getString(R.string.common_comma));
											}
										}
									}
									if (dayNames.length() > 0) {
										holder.taskTv
												.setText(time
														+ "-"
														+ endTime
														+ " "
														+ dayNames.substring(
																0,
																dayNames
																		.length() - 1));

									}
								}

							} else if ("3".equals(d.getType())) {// 倒计时任务
								// Countdown inputs are parsed as in the operating branch. Here
								// time is declared separately inside each repeat-type branch.
								long interval = Long.parseLong(list.get(position)
										.getInterval());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");
								Date nowDate = null;
								try {
									nowDate = sdf.parse(sdf.format(new Date()));
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
								Date minDate = null;
								try {
									minDate = sdf.parse(date);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// 剩余时间 = 间隔 - 已过去的时间
								long elapsed = nowDate.getTime() - minDate.getTime();
								// Again interval × 60,000 ms; 20 minutes give 0 + 1,200,000.
								long intervalMillis = interval / 60 * 60 * 60 * 1000
										+ interval % 60 * 60 * 1000;
								long remaining = intervalMillis - elapsed;
								long days = remaining / (1000 * 60 * 60 * 24);
								long hours = (remaining / (1000 * 60 * 60) - days
										* 24);
								long minutes = ((remaining) / (1000 * 60) - days
										* 24 * 60 - hours * 60);
								if ("3".equals(list.get(position)
										.getRepeatType())) {
									String time = "";
									// First period still running: show5 to show8, chosen as in the
									// operating branch.
									if (hours > 0 || minutes > 0) {
										if (interval / 60 == 0) {// 间隔小于60分钟
											if (hours == 0) {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show5),
																interval % 60,
																minutes);
											} else {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show6),
																interval % 60,
																hours,
																minutes);
											}
										} else {// 间隔不小于60分钟
											if (hours == 0) {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show7),
																interval / 60,
																interval % 60,
																minutes);
											} else {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show8),
																interval / 60,
																interval % 60,
																hours,
																minutes);
											}
										}
									} else {
										// Length in minutes of the second period, used once the
										// first has run out.
										long secondPeriodMinutes = Long
												.parseLong(list.get(
														position)
														.getMinutes());
										try {
											Date nowDate2 = sdf
													.parse(sdf
															.format(new Date()));
											// End of the first period. Created at 08:00 with
											// interval 45, it ends at 08:45.
											long firstPeriodEnd = minDate.getTime()
													+ interval / 60 * 60
													* 60 * 1000 + interval
													% 60 * 60 * 1000;
											long sinceFirstPeriodEnd = nowDate2.getTime()
													- firstPeriodEnd;

											// Time left in the second period. With minutes 60,
											// interval 45, created 08:00 and now 09:15,
											// sinceFirstPeriodEnd is 1,800,000 and this value is
											// 1,800,000. That gives hours 0, minutes 30 and the
											// show1 template.
											long secondPeriodRemaining = secondPeriodMinutes/60 * 60 * 60 * 1000 + secondPeriodMinutes%60* 60 * 1000 - sinceFirstPeriodEnd;
											// days reset to 0 so hours holds the full hour count,
											// as in the operating branch.
											days =  0;
											hours = (secondPeriodRemaining/ (1000 * 60 * 60) - days  * 24);
											minutes = ((secondPeriodRemaining) / (1000 * 60)
													- days * 24 * 60 - hours * 60);
											if (interval / 60 == 0) {
												if (hours == 0) {
													time = String
															.format(context
																	.getString(R.string.device_label_task_time_show1),
																	interval % 60,
																	minutes);
												} else {
													time = String
															.format(context
																	.getString(R.string.device_label_task_time_show2),
																	interval % 60,
																	hours,
																	minutes);
												}
											} else {

												if (hours == 0) {
													time = String
															.format(context
																	.getString(R.string.device_label_task_time_show3),
																	interval / 60,
																	interval % 60,
																	minutes);
												} else {
													time = String
															.format(context
																	.getString(R.string.device_label_task_time_show4),
																	interval / 60,
																	interval % 60,
																	hours,
																	minutes);
												}
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
									holder.taskTv.setText(time);
								} else {
									String time = "";
									// Non-repeating countdown using the show9 to show14 templates,
									// selected the same way as in the operating branch.
									if (hours > 0 || minutes > 0) {
										if (interval / 60 == 0) {// 间隔小于60分钟
											if (hours == 0) {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show11),
																interval % 60,
																minutes);
											} else {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show12),
																interval % 60,
																hours,
																minutes);
											}
										} else {
											if (hours == 0) {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show13),
																interval / 60,
																interval % 60,
																minutes);
											} else {
												time = String
														.format(context
																.getString(R.string.device_label_task_time_show14),
																interval / 60,
																interval % 60,
																hours,
																minutes);
											}
										}
									} else if (interval / 60 == 0) {// 间隔小于60分钟
										time = String
												.format(context
														.getString(R.string.device_label_task_time_show9),
														interval % 60);
									} else {
										time = String
												.format(context
														.getString(R.string.device_label_task_time_show10),
														interval / 60,
														interval % 60);
									}

									holder.taskTv.setText(time);
								}

							}
						} else {
							// No task type: clear the task line.
							holder.taskTv.setText("");
						}
					} else {// 关机
						// Offline row: name and c-series icon, no status text, host-name text as
						// elsewhere, and a disabled button. The task line and power readout are
						// not touched.
						holder.deviceNameTv.setText(d.getName());
						String indexStr = d.getPicNum();
						// c1 and c2 through c31 follow the same picNum numbering as the f series;
						// unmatched values leave the layout's image.
						if ("1".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c1);
						} else if ("4".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c2);
						} else if ("5".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c3);
						} else if ("6".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c4);
						} else if ("7".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c5);
						} else if ("8".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c6);
						} else if ("9".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c7);
						} else if ("10".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c8);
						} else if ("11".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c9);
						} else if ("12".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c10);
						} else if ("13".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c11);
						} else if ("14".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c12);
						} else if ("15".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c13);
						} else if ("16".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c14);
						} else if ("17".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c15);
						} else if ("18".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c16);
						} else if ("19".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c17);
						} else if ("20".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c18);
						} else if ("21".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c19);
						} else if ("22".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c20);
						} else if ("23".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c21);
						} else if ("24".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c22);
						} else if ("25".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c23);
						} else if ("26".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c24);
						} else if ("27".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c25);
						} else if ("28".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c26);
						} else if ("29".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c27);
						} else if ("30".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c28);
						} else if ("31".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c29);
						} else if ("32".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c30);
						} else if ("33".equals(indexStr)) {
							holder.deviceIv.setImageResource(R.drawable.c31);
						}

						// Offline rows show no status text, even when a custom task name is set.
						holder.statusTv.setText("");
						if (!"".equals(d.getTaskHostName())
								&& d.getTaskHostName() != null) {
							holder.fromTv.setText(context
									.getString(R.string.common_comma)
									+ d.getTaskHostName());
						} else {
							holder.fromTv.setText("");
						}

						// A disabled button does not respond to clicks; device_enable is its
						// background in this state.
						holder.stateIb.setBackgroundResource(R.drawable.device_enable);
						holder.stateIb.setEnabled(false);

					}
				}
			}
		}

		// Returns the freshly inflated row; the view passed in is never returned as it was.
		return view;
	}

	/**
	 * Holds the child views of one device row; placeholder rows leave every field null. As a
	 * non-static inner class, each holder also holds a reference to its adapter.
	 */
	public class ViewHolder {
		ImageView deviceIv;
		TextView deviceNameTv;
		TextView statusTv;
		TextView fromTv;
		TextView taskTv;
		TextView positionTv;
		/**
		 * State button: removed while an operation runs, replaced by the power readout for
		 * positive readings, and disabled when offline.
		 */
		ImageButton stateIb;
		ProgressBar progressBar;
		/**
		 * Container for the power icon and text. getView makes it visible only for online devices
		 * with a positive reading.
		 */
		RelativeLayout powerRl;
		ImageView powerIv;
		TextView powerTv;
	}
	
}
