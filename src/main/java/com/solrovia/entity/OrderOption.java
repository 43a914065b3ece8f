/*
 * Parcelable bean for one chosen option: its id, name, unit price and count. writeToParcel and the
 * private Parcel constructor handle the four fields in the same order, id, name, price, count, and
 * CREATOR connects them for unparcelling. toString prints all four fields for logging.
 */
package com.solrovia.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 所选套餐项及数量；Parcelable 在界面间传递，也随 OrderInfo 序列化提交
 */
public class OrderOption implements Parcelable {
	private int id; // ProductOption 的 id
	private String name;
	private double price;
	private int count;

	public OrderOption() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes, since the parcel carries no field
	 * names.
	 */
	private OrderOption(Parcel in) {
		id = in.readInt();
		name = in.readString();
		price = in.readDouble();
		count = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeDouble(price);
		dest.writeInt(count);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<OrderOption> CREATOR = new Parcelable.Creator<OrderOption>() {
		@Override
		public OrderOption createFromParcel(Parcel in) {
			return new OrderOption(in);
		}

		@Override
		public OrderOption[] newArray(int size) {
			return new OrderOption[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// For id 5, name A, price 10.0 and count 2 it yields OrderOption [id=5, name=A,
		// price=10.0, count=2].
		return "OrderOption [id=" + id + ", name=" + name + ", price=" + price + ", count=" + count + "]";
	}
}
