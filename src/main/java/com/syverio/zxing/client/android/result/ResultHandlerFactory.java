/*
 * Chooses how a decoded barcode is handled: the raw Result is parsed into a ParsedResult, whose
 * type selects one ResultHandler subclass, and any type without its own case gets a
 * TextResultHandler.
 */
package com.syverio.zxing.client.android.result;

import com.syverio.zxing.Result;
import com.syverio.zxing.client.android.CaptureActivity;
import com.syverio.zxing.client.result.ParsedResult;
import com.syverio.zxing.client.result.ResultParser;

/**
 * 解析二维码
 */
public final class ResultHandlerFactory {
	/**
	 * Private so the class is used only through its static factory method.
	 */
	private ResultHandlerFactory() {
	}

	// 根据条码格式选择解码方式
	public static ResultHandler makeResultHandler(CaptureActivity activity,
			Result rawResult) {
		ParsedResult result = parseResult(rawResult);
		ResultHandler resultHandler;
		switch (result.getType()) {
		case ADDRESSBOOK:
			resultHandler = new AddressBookResultHandler(activity, result);
			break;
		case EMAIL_ADDRESS:
			resultHandler = new EmailAddressResultHandler(activity, result);
			break;
		case PRODUCT:
			// Product, ISBN and fallback text handlers also receive rawResult; the rest see only
			// the parsed form.
			resultHandler = new ProductResultHandler(activity, result, rawResult);
			break;
		case URI:
			resultHandler = new URIResultHandler(activity, result);
			break;
		case GEO:
			resultHandler = new GeoResultHandler(activity, result);
			break;
		case TEL:
			resultHandler = new TelResultHandler(activity, result);
			break;
		case SMS:
			resultHandler = new SMSResultHandler(activity, result);
			break;
		case CALENDAR:
			resultHandler = new CalendarResultHandler(activity, result);
			break;
		case WIFI:
			resultHandler = new WifiResultHandler(activity, result);
			break;
		case ISBN:
			resultHandler = new ISBNResultHandler(activity, result, rawResult);
			break;
		default:
			resultHandler = new TextResultHandler(activity, result, rawResult);
		}
		return resultHandler;

	}

	/**
	 * Only forwards to ResultParser.parseResult.
	 */
	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
