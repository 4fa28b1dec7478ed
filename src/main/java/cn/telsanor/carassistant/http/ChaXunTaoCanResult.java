/*
 * Response shape that adds a list of Part items and a list of TaoCan entries to the status,
 * message and result fields it inherits from HttpResult.
 */
package cn.telsanor.carassistant.http;

import java.io.Serializable;
import java.util.List;

import cn.telsanor.carassistant.entity.Part;

public class ChaXunTaoCanResult extends HttpResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Either list is null until it is set.
	 */
	private List<Part> parts;
	private List<TaoCan> packages;

	public List<Part> getParts() {
		return parts;
	}

	public void setParts(List<Part> parts) {
		this.parts = parts;
	}

	public List<TaoCan> getPackages() {
		return packages;
	}

	public void setPackages(List<TaoCan> packages) {
		this.packages = packages;
	}

	/**
	 * Static, nested and Serializable, so a result holding it can be serialized as a whole; price1
	 * and sale are kept as text.
	 */
	public static class TaoCan implements Serializable {

		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		private String price1;
		private String sale;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice1() {
			return price1;
		}

		public void setPrice1(String price1) {
			this.price1 = price1;
		}

		public String getSale() {
			return sale;
		}

		public void setSale(String sale) {
			this.sale = sale;
		}

	}

}
