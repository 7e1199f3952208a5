/*
 * Builds one SOAP upload of locally recorded counts, scans, occupation levels or product sequence
 * changes, sends it, and turns the reply into an LAResponse. The inherited wsMethodName picks the
 * operation in three places. createRequest uses it to decide which list becomes the repeated arg2
 * items. performTaskInBackground uses it to form the SOAP action. parseSOAPResponse uses it to
 * choose how the reply is read. So createRequest and the background call must see the same value.
 * Any exception during the call or the parsing becomes an LAResponse with error code GENERICERROR
 * instead of being thrown.
 */
package abs.la.webservices;

import abs.la.LaLog;
import abs.la.LinenAssistantApp;
import abs.la.dao.CountTransaction;
import abs.la.dao.LAResponse;
import abs.la.dao.OccupationLevelTransaction;
import abs.la.dao.ProductSeqChangeTransaction;
import abs.la.dao.ScanTransaction;
import abs.la.db.DatabaseHelper;
import abs.la.util.Utils;
import abs.la.webservice.AbstractProgressableAsyncTask;
import abs.la.webservice.HttpTransportSeSecured;
import abs.la.webservice.SSLConnection;
import abs.la.webservice.WebServiceUtil;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.io.EOFException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class UploadCustomerDataWebService extends AbstractProgressableAsyncTask<SoapObject, LAResponse> {
	private static final String TAG = "DonwloadCustomerData";
	public static final String OPERATION_UPLOAD_COUNTS = "uploadCountsLAv2";
	public static final String OPERATION_UPLOAD_SCANS = "uploadScansLAv2";
	public static final String OPERATION_UPLOAD_OCC_LEVELS = "uploadOccLevelsLAv2";
	public static final String OPERATION_UPLOAD_PROD_SEQ_CHANGES = "uploadProdSeqChgsLAv2";
	private final Context sourceActivity;
	/**
	 * Needed because inside the anonymous Callable in parseSOAPResponse, this means the Callable
	 * and not the task; getDTOFromSoap receives the task through this field.
	 */
	private final AbstractProgressableAsyncTask thisTaskInstance;
	/**
	 * Written inside the transaction callback and read after it, because the anonymous class
	 * cannot assign a local variable; it keeps its earlier value if a later run matches no
	 * operation.
	 */
	private LAResponse laResponse;

	public UploadCustomerDataWebService(Context context, String dialogMsg) {
		super(dialogMsg, context);
		this.sourceActivity = context;
		this.requesterContext = context;
		thisTaskInstance = this;
	}

	/**
	 * Only the list matching wsMethodName is read, so the others may be null. Each transaction
	 * becomes one attribute-only SoapObject added under the repeated name arg2, so the server gets
	 * them in list order. If wsMethodName matches none of the four operations, the request carries
	 * only arg1.
	 */
	public SoapObject createRequest(final List<CountTransaction> countTransactions, List<ScanTransaction> scanTransactions, List<OccupationLevelTransaction> occupationLevelTransactions, List<ProductSeqChangeTransaction> productSeqChangeTransactions, boolean manualUpload) throws Exception {
		SoapObject soapObject = new SoapObject("http://soap-ns.example/", wsMethodName);

		// arg1, the device description, is sent with every operation.
		soapObject.addProperty("arg1", WebServiceUtil.getMobileDeviceInfo());

		if (wsMethodName.equals(OPERATION_UPLOAD_COUNTS)) {
			// prepare parameters
			List<CountTransaction> countTransactionsToSync = countTransactions;

			if (countTransactionsToSync != null) {
				for (CountTransaction countTransaction : countTransactionsToSync) {
					SoapObject soapCountTransaction = new SoapObject();
					soapCountTransaction.addAttribute("CU", countTransaction.getCustomer().getCustomerId());
					// CI is -1 when the count has no consumption point, and RI below is -1 the
					// same way when there is no replenishment schedule.
					soapCountTransaction.addAttribute("CI", countTransaction.getConsumptionPoint() != null ? countTransaction.getConsumptionPoint().getConsumptionPointId() : -1);
					soapCountTransaction.addAttribute("CP", countTransaction.getCustomerProductId());
					soapCountTransaction.addAttribute("FCI", countTransaction.getFromConsPointId());
					soapCountTransaction.addAttribute("EQ", countTransaction.getEnteredQuantity());
					soapCountTransaction.addAttribute("SQ", countTransaction.getScannedQuantity());
					soapCountTransaction.addAttribute("OS", countTransaction.getOverruleStandardDelQty());
					soapCountTransaction.addAttribute("NS", countTransaction.getNormStockQty());
					soapCountTransaction.addAttribute("SD", countTransaction.getStandardDelivQty());
					// The requested delivery value is wrapped in a Date and passed through
					// Utils.fromDateToLong before sending.
					soapCountTransaction.addAttribute("RD", Utils.fromDateToLong(new Date(countTransaction.getRequestedDelDate())));
					soapCountTransaction.addAttribute("TT", countTransaction.getTransactionType());
					soapCountTransaction.addAttribute("TS", countTransaction.getTransactionTimestamp());
					if (countTransaction.getReplenishmentSchedule() != null) {
						soapCountTransaction.addAttribute("RI", countTransaction.getReplenishmentSchedule().getReplenishmentScheduleId());
					} else {
						soapCountTransaction.addAttribute("RI", -1);
					}
					soapObject.addProperty("arg2", soapCountTransaction);
				}
			}
			// arg3 and arg4 are added even when the count list is null, so every count upload
			// names the last logged-in web user and the manual flag.
			soapObject.addProperty("arg3", LinenAssistantApp.getLastLoggedInWebUser().getWebUserId());
			soapObject.addProperty("arg4", manualUpload);
		}
		if (wsMethodName.equals(OPERATION_UPLOAD_SCANS)) {
			// prepare parameters: equal scans are merged, joining their id codes
			List<ScanTransaction> scanTransactionsToSync = new ArrayList<>();

			// Scans that equals() treats as the same collapse into the first of them, and its id
			// code becomes a comma-joined list. For example, ids 1 and 2 on two equal scans plus
			// id 3 on a distinct scan give two items, "1,2" and "3". That first scan object comes
			// from the caller's list and is changed in place.
			if (scanTransactions != null) {
				for (ScanTransaction scanTransaction : scanTransactions) {
					boolean merged = false;

					for (ScanTransaction scanTransactionTemp : scanTransactionsToSync) {
						if (scanTransactionTemp.equals(scanTransaction)) {
							scanTransactionTemp.setIdCode(scanTransactionTemp.getIdCode() + "," + scanTransaction.getIdCode());
							merged = true;
						}
					}
					if (merged == false) {
						scanTransactionsToSync.add(scanTransaction);
					}
				}
			}
			if (scanTransactions != null) {
				for (ScanTransaction scanTransaction : scanTransactionsToSync) {
					SoapObject soapScanTransaction = new SoapObject();
					soapScanTransaction.addAttribute("CU", scanTransaction.getCustomer().getCustomerId());
					soapScanTransaction.addAttribute("ID", scanTransaction.getIdCode());
					soapScanTransaction.addAttribute("CI", scanTransaction.getConsumptionPoint() != null ? scanTransaction.getConsumptionPoint().getConsumptionPointId() : -1);
					soapScanTransaction.addAttribute("TT", scanTransaction.getTransactionType());
					soapScanTransaction.addAttribute("TS", scanTransaction.getScanTimestamp());
					soapObject.addProperty("arg2", soapScanTransaction);
				}
			}
		}

		// On a null list, occupation levels and product sequence changes add nothing, leaving only
		// arg1.
		if (wsMethodName.equals(OPERATION_UPLOAD_OCC_LEVELS) && occupationLevelTransactions != null) {
			List<OccupationLevelTransaction> occupationLevelTransactionsToSync;
			occupationLevelTransactionsToSync = occupationLevelTransactions;
			for (OccupationLevelTransaction occupationLevelTransaction : occupationLevelTransactionsToSync) {
				SoapObject soapOccupationLevelTransaction = new SoapObject();
				soapOccupationLevelTransaction.addAttribute("CU", occupationLevelTransaction.getCustomer().getCustomerId());
				soapOccupationLevelTransaction.addAttribute("DI", occupationLevelTransaction.getDepartmentId());
				soapOccupationLevelTransaction.addAttribute("OL", occupationLevelTransaction.getOccupationLevel());
				soapOccupationLevelTransaction.addAttribute("TS", occupationLevelTransaction.getTransactionTimestamp());
				soapObject.addProperty("arg2", soapOccupationLevelTransaction);
			}
		}
		if (wsMethodName.equals(OPERATION_UPLOAD_PROD_SEQ_CHANGES) && productSeqChangeTransactions != null) {
			List<ProductSeqChangeTransaction> prodSeqChangeTransactionsToSync = productSeqChangeTransactions;

			for (ProductSeqChangeTransaction prodSeqChangeTransaction : prodSeqChangeTransactionsToSync) {
				SoapObject soapOrderProductRequestTransaction = new SoapObject();
				soapOrderProductRequestTransaction.addAttribute("CU", prodSeqChangeTransaction.getCustomer().getCustomerId());
				// The consumption point and customer product are read without a null check, so
				// each change must carry both.
				soapOrderProductRequestTransaction.addAttribute("CI", prodSeqChangeTransaction.getConsumptionPoint().getConsumptionPointId());
				soapOrderProductRequestTransaction.addAttribute("PI", prodSeqChangeTransaction.getCustomerProduct().getProductId());
				soapOrderProductRequestTransaction.addAttribute("SI", prodSeqChangeTransaction.getCustomerProduct().getSizeId());
				soapOrderProductRequestTransaction.addAttribute("FI", prodSeqChangeTransaction.getCustomerProduct().getFinishingMethodId());
				soapOrderProductRequestTransaction.addAttribute("TS", prodSeqChangeTransaction.getTransactionTimestamp());
				soapObject.addProperty("arg2", soapOrderProductRequestTransaction);
			}
		}
		return soapObject;
	}

	@Override
	protected LAResponse performTaskInBackground(SoapObject soapObject) {
		try {
			// The envelope is SOAP 1.2, and implicitTypes leaves type attributes off the
			// serialized elements.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
			envelope.setOutputSoapObject(soapObject);
			envelope.implicitTypes = true;
			SSLConnection.useDefaultCertificateChecks();
			HttpTransportSeSecured androidHttpTransport = new HttpTransportSeSecured(LinenAssistantApp.getWSDL_URL(), 600000);
			// With debug set, the transport keeps requestDump and responseDump, which are logged
			// after the call.
			androidHttpTransport.debug = true;

			LAResponse result = null;
			LaLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong(), null);
			try {
				// An EOFException or SocketException on the first attempt triggers exactly one
				// retry with the same envelope; a failure of any kind on the second attempt falls
				// to the outer catch and yields GENERICERROR.
				androidHttpTransport.call("http://soap-ns.example/" + wsMethodName, envelope);
			} catch (EOFException | SocketException e) {
				//try again
				androidHttpTransport.call("http://soap-ns.example/" + wsMethodName, envelope);
			}

			LaLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong(), null);
			LaLog.d(TAG, "HTTP REQUEST:\n" + androidHttpTransport.requestDump, null);
			LaLog.d(TAG, "HTTP RESPONSE:\n" + androidHttpTransport.responseDump, null);

			// If the body is neither a SoapObject nor a SoapFault, result stays null and null is
			// returned.
			if (envelope.bodyIn instanceof SoapObject) {
				SoapObject resultResult = (SoapObject) envelope.bodyIn;
				LaLog.d(TAG, "Start TIME of parsing + saving DATA in DB" + Utils.getTsLong(), null);
				result = parseSOAPResponse(resultResult);
				LaLog.d(TAG, "End TIME of parsing + saving DATA in DB" + Utils.getTsLong(), null);
			} else if (envelope.bodyIn instanceof SoapFault) {
				result = handleSOAPFaultException(((SoapFault) envelope.bodyIn));
			}
			return result;
		} catch (Exception e) {
			LAResponse result = new LAResponse();
			result.setErrorCode("GENERICERROR");
			LaLog.e(TAG, "Exception in Web service call " + Utils.getTsLong(), e);
			return result;
		}
	}

	/**
	 * Parsing runs inside an ORMLite transaction, so whatever getDTOFromSoap writes to the
	 * database is committed together, or rolled back if it throws. The exception then reaches
	 * performTaskInBackground and becomes GENERICERROR.
	 */
	private LAResponse parseSOAPResponse(final SoapObject response) throws Exception {
		TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				if (OPERATION_UPLOAD_COUNTS.equals(wsMethodName)) {
					laResponse = LAResponse.getDTOFromSoap(response, OPERATION_UPLOAD_COUNTS, sourceActivity, thisTaskInstance);
				}
				if (OPERATION_UPLOAD_SCANS.equals(wsMethodName)) {
					laResponse = LAResponse.getDTOFromSoap(response, OPERATION_UPLOAD_SCANS, sourceActivity, thisTaskInstance);
				}
				if (OPERATION_UPLOAD_PROD_SEQ_CHANGES.equals(wsMethodName)) {
					laResponse = LAResponse.getDTOFromSoap(response, OPERATION_UPLOAD_PROD_SEQ_CHANGES, sourceActivity, thisTaskInstance);
				}
				if (OPERATION_UPLOAD_OCC_LEVELS.equals(wsMethodName)) {
					laResponse = LAResponse.getDTOFromSoap(response, OPERATION_UPLOAD_OCC_LEVELS, sourceActivity, thisTaskInstance);
				}
				return null;
			}
		});

		return laResponse;
	}

	@Override
	public void onStartProgress() {
		// The dialog is inherited and may be null, so show here and dismiss below are both
		// guarded.
		if (materialProgressDialog != null) {
			materialProgressDialog.show();
		}
	}

	@Override
	public void onStopProgress() {
		if (materialProgressDialog != null) {
			// A failure to dismiss is logged and swallowed so that ending the task does not crash.
			try {
				materialProgressDialog.dismiss();
			} catch (Exception e) {
				materialProgressDialog.getContext();
				LaLog.e(TAG, "Error on onStartProgress" + e.getMessage() + materialProgressDialog.getContext(), e);
			}
		}
	}
}
