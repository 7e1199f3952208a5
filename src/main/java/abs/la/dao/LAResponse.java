/*
 * Holds one reply from the web service and builds it in one of two ways. The first is parsed by
 * hand from a ksoap2 SoapObject. The second is filled by Gson through the SerializedName keys and
 * then passed through the REST login helpers. Both routes read an error code first and may swap it
 * for ERR_SRV_VERSION after a version check. They attach the user, the lists and the packing notes
 * only when the final code is "OK". A section missing from the reply leaves its field null, so
 * callers must null-check every list.
 */
package abs.la.dao;

import abs.la.LinenAssistantApp;
import abs.la.util.Utils;
import abs.la.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LAResponse implements Serializable{
	
	
	
	/**
	 * The server's result code. "OK" is the only value for which the user and list sections get
	 * filled. Any other value, including ERR_SRV_VERSION set locally, comes back with the data
	 * fields left null.
	 */
	@SerializedName("EC")
	private String errorCode;

	
	/**
	 * Set only on the "OK" path, and only when the reply carries an RWU section.
	 */
	@SerializedName("RWU")
	private WebUser webUser;
	
	/**
	 * This and the other list fields stay null unless the matching section is present in the
	 * reply. An empty section gives an empty list, not null.
	 */
	@SerializedName("uiList")
	private List<UniqueItem> uniqueItems;
	
	@SerializedName("productsList")
	private List<CustomerProduct> customerProducts;
	
	@SerializedName("cpList")
	private List<ConsumptionPoint> consumptionPoints;
	
	@SerializedName("plpdList")
	private List<ConsPointProduct> consPointProduct;
	
	@SerializedName("replSchedList")
	private List<ReplenishmentSchedule> replenishmentSchedules;
	
	@SerializedName("replSchedDeptList")
	private List<RepScheduleDist> repSchedDept;
	
	@SerializedName("packNoteHeaderList")
	private List<PackingNoteHeader> packingNoteHeaders;
	
	/*
	 * ABS Version
	 */
	@SerializedName("ABSV")
	private String abssoluteVersion;
		
	
	/**
	 * Returns null when the reply has no child named operationName. Otherwise it returns a
	 * response that always has an error code and has data only when that code is "OK". Every child
	 * element is cast to SoapObject, so a child of another type throws ClassCastException out of
	 * this method.
	 */
	public static LAResponse getDTOFromSoap(SoapObject laResponseObject, String operationName, Context context, AbstractProgressableAsyncTask task) throws Exception{
		// Remains null, and is returned as null, when the operation element is absent.
		LAResponse response = null;
		
		if(laResponseObject.hasProperty(operationName)){
			SoapObject laObject = (SoapObject)laResponseObject.getProperty(operationName);
			response = new LAResponse();
			String errorCode = Utils.safelyParseStringAttr(laObject, "EC");
			
			/*
			 * ABS Version Check
			 */
			String version = "";
			// Version precedence: the ABSV attribute on the operation element wins. If it is
			// missing, the AV attribute of the RWU child is used, and if neither exists the empty
			// string goes to the compatibility check. For example, ABSV absent and RWU carrying AV
			// gives the AV value.
			if(laObject.hasAttribute("ABSV")){
				version = Utils.safelyParseStringAttr(laObject, "ABSV");
			}else if(laObject.hasProperty("RWU")){
				SoapObject webUserSoap = (SoapObject)laObject.getProperty("RWU");
				if(webUserSoap.hasAttribute("AV")){
					version = Utils.safelyParseStringAttr(webUserSoap, "AV");
				}				
			}
			
			// These codes bypass the version check so that the server's own error reaches the
			// caller. Without this, a login rejected for these codes on an incompatible server
			// would be reported as ERR_SRV_VERSION. The same list appears in
			// getRestLAResponseForLogin and both must stay in step.
			boolean skipCompatibilityCheck = false;
			if(errorCode.equals("1000") || errorCode.equals("1001") ||
				  errorCode.equals("GENERICERROR") ||
				  errorCode.equals("WU005") || errorCode.equals("WU003") ||
				  errorCode.equals("WU001") || errorCode.equals("WU002") || 
				  errorCode.equals("1002") || errorCode.equals("1003")){
				
				skipCompatibilityCheck = true;			
			}			
		
			// Only the login operation is version-checked; every other operation keeps the
			// server's code whatever the version.
			if(operationName.equals("loginWebUserAndRetrieveData") && !skipCompatibilityCheck){
				if(!LinenAssistantApp.isABSSoluteVersionCompatible(version)){
					// An incompatible version overrides even an "OK" code and returns before any
					// data is parsed.
					response.setErrorCode("ERR_SRV_VERSION");
					return response;
				}
			}
			response.setErrorCode(errorCode);
			// Early return for any non-"OK" code, leaving every data field null.
			if(!response.getErrorCode().equals("OK")){
				return response;
			}
			
			// The WebUser is built field by field from RWU attributes; nothing else in this method
			// reads RWU's nested lists.
			if(laObject.hasProperty("RWU"))
			{					
				SoapObject webUserSoap = (SoapObject)laObject.getProperty("RWU");
				WebUser webUser = new WebUser();
				webUser.setUsername(Utils.safelyParseStringAttr(webUserSoap,"UN"));
				webUser.setWebUserId(Utils.safelyParseLongAttr(webUserSoap, "WI"));
				webUser.setAccessGarments(Utils.safelyParseBooleanAttr(webUserSoap, "A2"));
				webUser.setAccessNonGarments(Utils.safelyParseBooleanAttr(webUserSoap, "A1"));
				webUser.setAccessSalesItems(Utils.safelyParseBooleanAttr(webUserSoap, "A3"));
				webUser.setLaundryCode(Utils.safelyParseStringAttr(webUserSoap, "LC"));
				webUser.setCustServicePhone(Utils.safelyParseStringAttr(webUserSoap, "CP"));
				webUser.setCustServiceEmail(Utils.safelyParseStringAttr(webUserSoap, "CE"));
				webUser.setOrderAppGraceTime(Utils.safelyParseLongAttr(webUserSoap, "GT"));
				webUser.setAllowRememberCredentials(Utils.safelyParseBooleanAttr(webUserSoap, "RC"));
				webUser.setIdCodeLength(Utils.safelyParseStringAttr(webUserSoap, "IL"));
				webUser.setPlantCode(Utils.safelyParseStringAttr(webUserSoap, "PC"));
				webUser.setPdaSettingsPassword(Utils.safelyParseStringAttr(webUserSoap, "SP"));
				// Stamped with the device clock at parse time, not with a value sent by the
				// server.
				webUser.setLastLogonTimestamp(System.currentTimeMillis());
				webUser.setMaxOrderQty(Utils.safelyParseIntAttr(webUserSoap, "MX"));
				webUser.setMaxOrderWarning(Utils.safelyParseIntAttr(webUserSoap, "MW"));
				
				
				// Attached before the nested lists are read, so the lists below are filled on the
				// object the response already holds.
				response.setWebUser(webUser);
				// Each nested list is replaced with a fresh ArrayList only when its element
				// exists. When it is absent, the setter is not called and WebUser keeps whatever
				// value it already had.
				if(webUserSoap.hasProperty("configList")){
					SoapObject configListObject = (SoapObject)webUserSoap.getProperty("configList");
					int count = configListObject.getPropertyCount();
					webUser.setConfigurationDTOList(new ArrayList<ConfigurationDTO>());
					for(int i=0; i<count; i++){
						// Children are read by index, so the list keeps the order the server sent.
						SoapObject configObject = (SoapObject)configListObject.getProperty(i);
						webUser.getConfigurationDTOList().add(ConfigurationDTO.getDTOFromSoap(configObject));
					}
				}
				
				if(webUserSoap.hasProperty("customersList")){
					SoapObject customersListObject = (SoapObject)webUserSoap.getProperty("customersList");
					int count = customersListObject.getPropertyCount();
					webUser.setCustomers(new ArrayList<Customer>());
					for(int i=0; i<count; i++){
						SoapObject customerObject = (SoapObject)customersListObject.getProperty(i);
						webUser.getCustomers().add(Customer.getDTOFromSoap(customerObject));
					}
				}
				
				
				if(webUserSoap.hasProperty("departmentList")){
					SoapObject departmentListObject = (SoapObject)webUserSoap.getProperty("departmentList");
					int count = departmentListObject.getPropertyCount();
					webUser.setDepartments(new ArrayList<WebUserDepartment>());
					for(int i=0; i<count; i++){
						SoapObject departmentObject = (SoapObject)departmentListObject.getProperty(i);
						webUser.getDepartments().add(WebUserDepartment.getDTOFromSoap(departmentObject));
					}
				}				
				
				if(webUserSoap.hasProperty("UhfTagReaderConfigurationList")){
					SoapObject filtersListObject = (SoapObject)webUserSoap.getProperty("UhfTagReaderConfigurationList");
					int count = filtersListObject.getPropertyCount();
					webUser.setUhfTagFilters(new ArrayList<UHFTagFilter>());
					for(int i=0; i<count; i++){
						SoapObject filterObject = (SoapObject)filtersListObject.getProperty(i);
						webUser.getUhfTagFilters().add(UHFTagFilter.getDTOFromSoap(filterObject));
					}					
				}
			}
			
			// The top-level lists follow one pattern: create the list, then convert each child in
			// order with the element type's own getDTOFromSoap.
			if(laObject.hasProperty("uiList")){
				SoapObject uiObject = (SoapObject)laObject.getProperty("uiList");
				int count = uiObject.getPropertyCount();
				response.setUniqueItems(new ArrayList<UniqueItem>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)uiObject.getProperty(i);
					UniqueItem uniqueItem = UniqueItem.getDTOFromSoap(object);
					response.getUniqueItems().add(uniqueItem);
				}
			}
			
			if(laObject.hasProperty("productsList")){
				SoapObject customerProductsObject = (SoapObject)laObject.getProperty("productsList");
				int count = customerProductsObject.getPropertyCount();
				response.setCustomerProducts(new ArrayList<CustomerProduct>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)customerProductsObject.getProperty(i);
					CustomerProduct customerProduct = CustomerProduct.getDTOFromSoap(object);
					response.getCustomerProducts().add(customerProduct);
				}
			}
			
			if(laObject.hasProperty("cpList")){
				SoapObject customerProductsObject = (SoapObject)laObject.getProperty("cpList");
				int count = customerProductsObject.getPropertyCount();
				response.setConsumptionPoints(new ArrayList<ConsumptionPoint>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)customerProductsObject.getProperty(i);
					ConsumptionPoint consumptionPoint = ConsumptionPoint.getDTOFromSoap(object);
					response.getConsumptionPoints().add(consumptionPoint);
				}
			}
			
			if(laObject.hasProperty("plpdList")){
				SoapObject customerProductsObject = (SoapObject)laObject.getProperty("plpdList");
				int count = customerProductsObject.getPropertyCount();
				response.setConsPointProduct(new ArrayList<ConsPointProduct>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)customerProductsObject.getProperty(i);
					ConsPointProduct consPointProduct = ConsPointProduct.getDTOFromSoap(object);				
					response.getConsPointProduct().add(consPointProduct);
				}
			}
			
			if(laObject.hasProperty("replSchedList")){
				SoapObject replSchedListObject = (SoapObject)laObject.getProperty("replSchedList");
				int count = replSchedListObject.getPropertyCount();
				response.setReplenishmentSchedules(new ArrayList<ReplenishmentSchedule>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)replSchedListObject.getProperty(i);
					ReplenishmentSchedule replenishmentSchedule = ReplenishmentSchedule.getDTOFromSoap(object);
					response.getReplenishmentSchedules().add(replenishmentSchedule);
				}
			}
			
			if(laObject.hasProperty("replSchedDeptList")){
				SoapObject replSchedListObject = (SoapObject)laObject.getProperty("replSchedDeptList");
				int count = replSchedListObject.getPropertyCount();
				response.setRepSchedDept(new ArrayList<RepScheduleDist>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)replSchedListObject.getProperty(i);
					RepScheduleDist repScheduleDist = RepScheduleDist.getDTOFromSoap(object);
					response.getRepSchedDept().add(repScheduleDist);
				}
			}
			
			if(laObject.hasProperty("packNoteHeaderList")){
				SoapObject packingNoteHeaderListObject = (SoapObject)laObject.getProperty("packNoteHeaderList");
				int count = packingNoteHeaderListObject.getPropertyCount();
				response.setPackingNoteHeaders(new ArrayList<PackingNoteHeader>());
				for(int i=0; i<count; i++){
					SoapObject object = (SoapObject)packingNoteHeaderListObject.getProperty(i);
					// The header is converted first, and its lines and items are then appended to
					// the lists it exposes. Those lists must therefore already exist after
					// PackingNoteHeader.getDTOFromSoap returns.
					PackingNoteHeader packingNoteHeader = PackingNoteHeader.getDTOFromSoap(object);
					
					// Appends rather than replaces, so any lines the header parser already put in
					// the list are kept ahead of these.
					if(object.hasProperty("packNoteLineList")){
						SoapObject lineListObject = (SoapObject)object.getProperty("packNoteLineList");
						int lineCount = lineListObject.getPropertyCount();
						for(int j=0; j<lineCount; j++){
							SoapObject lineObject = (SoapObject)lineListObject.getProperty(j);
							PackingNoteLine line = PackingNoteLine.getDTOFromSoap(lineObject);
							packingNoteHeader.getPackingNoteLines().add(line);
						}
					}
					
					if(object.hasProperty("packNoteItemList")){
						SoapObject itemListObject = (SoapObject)object.getProperty("packNoteItemList");
						int itemCount = itemListObject.getPropertyCount();

						for(int k=0; k<itemCount; k++){
							SoapObject itemObject = (SoapObject)itemListObject.getProperty(k);
							/*
							 * A single entry in packNoteItemList can yield several PackingNoteItem records.
							 */
							List<PackingNoteItem> items = PackingNoteItem.getDTOFromSoap(itemObject);
							// With two entries that yield 3 and 1 records, the header ends with 4
							// items in entry order.
							packingNoteHeader.getPackingNoteItems().addAll(items);
						}
						
					}
					
					// Added only after its lines and items are attached, so every header in the
					// list is complete.
					response.getPackingNoteHeaders().add(packingNoteHeader);
				}
			}
		}
		// Either null, an error-only response, or a populated one.
		return response;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}


	public WebUser getWebUser() {
		return webUser;
	}


	public void setWebUser(WebUser webUser) {
		this.webUser = webUser;
	}


	public List<UniqueItem> getUniqueItems() {
		return uniqueItems;
	}


	public void setUniqueItems(List<UniqueItem> uniqueItems) {
		this.uniqueItems = uniqueItems;
	}


	public List<CustomerProduct> getCustomerProducts() {
		return customerProducts;
	}


	public void setCustomerProducts(List<CustomerProduct> customerProducts) {
		this.customerProducts = customerProducts;
	}


	public List<ConsumptionPoint> getConsumptionPoints() {
		return consumptionPoints;
	}


	public void setConsumptionPoints(List<ConsumptionPoint> consumptionPoints) {
		this.consumptionPoints = consumptionPoints;
	}


	public List<ConsPointProduct> getConsPointProduct() {
		return consPointProduct;
	}


	public void setConsPointProduct(List<ConsPointProduct> consPointProduct) {
		this.consPointProduct = consPointProduct;
	}


	public List<ReplenishmentSchedule> getReplenishmentSchedules() {
		return replenishmentSchedules;
	}


	public void setReplenishmentSchedules(
			List<ReplenishmentSchedule> replenishmentSchedules) {
		this.replenishmentSchedules = replenishmentSchedules;
	}


	public List<RepScheduleDist> getRepSchedDept() {
		return repSchedDept;
	}


	public void setRepSchedDept(List<RepScheduleDist> repSchedDept) {
		this.repSchedDept = repSchedDept;
	}


	public List<PackingNoteHeader> getPackingNoteHeaders() {
		return packingNoteHeaders;
	}


	public void setPackingNoteHeaders(List<PackingNoteHeader> packingNoteHeaders) {
		this.packingNoteHeaders = packingNoteHeaders;
	}


	/*
	 * REST login: applies the same error code and version checks as the soap route
	 */
	public LAResponse getRestLAResponseForLogin(LAResponse response){
		// Called on the Gson-deserialized object, whose fields supply the code and version. The
		// result is written into the passed response, which is returned in place of this one. A
		// null error code is returned as it is, for the login validation to report.
		String errorCode = this.errorCode;
		// Only the ABSV field is read here; unlike the soap route there is no fallback to a
		// version carried on the web user, so a missing ABSV reaches the check as null.
		String version = this.abssoluteVersion;
		boolean skipCompatibilityCheck = false;
		
		if (errorCode == null) {
			return response;
		}

		// Same bypass list as in getDTOFromSoap.
		if(errorCode.equals("1000") || errorCode.equals("1001") ||
				  errorCode.equals("GENERICERROR") ||
				  errorCode.equals("WU005") || errorCode.equals("WU003") ||
				  errorCode.equals("WU001") || errorCode.equals("WU002") || 
				  errorCode.equals("1002") || errorCode.equals("1003")){
				
			skipCompatibilityCheck = true;			
		}
		
		// No operation-name test here, so the version check applies to every call of this method.
		if(!skipCompatibilityCheck){
			//For login check the absolute version
			if(!LinenAssistantApp.isABSSoluteVersionCompatible(version)){
				response.setErrorCode("ERR_SRV_VERSION");
				return response;
			}
		}
		
		// The code is copied onto the passed response, which may be a different object from the
		// one the code was read from.
		response.setErrorCode(errorCode);
		
		// Population of the lists runs only for "OK"; any other code returns the response as it
		// stands.
		if(!response.getErrorCode().equals("OK")){
			return response;
		}
		
		response = getPopulatedRestLAResponse(response);
		return response;
	}
	
	/**
	 * Gson does not call the DTO constructors, so fields initialized there are null
	 * after deserialization; this fills them in for every DTO list in the response.
	 * 
	 * @param response the deserialized response
	 * @return the same response, populated
	 */
	public static LAResponse getPopulatedRestLAResponse(LAResponse response){
		
		// Each populate call runs only for a non-null section, so absent sections stay null as on
		// the soap route.
		if(response.getWebUser() != null){
			WebUser.populateRestWebUser(response.getWebUser());
		}
		
		if(response.getUniqueItems()!=null){
			UniqueItem.populateRestUniqueItems(response.getUniqueItems());
		}
		
		if(response.getConsumptionPoints()!=null){
			ConsumptionPoint.populateRestConsumptionPoint(response.getConsumptionPoints());
		}
				
		if(response.getCustomerProducts()!=null){
			CustomerProduct.populateRestCustomerProduct(response.getCustomerProducts());
		}
		
		if(response.getConsPointProduct()!=null){
			ConsPointProduct.populateConsPointProduct(response.getConsPointProduct());
		}
		
		if(response.getReplenishmentSchedules() != null){
			ReplenishmentSchedule.populateReplenishmentSchedules(response.getReplenishmentSchedules());
		}
		
		if(response.getRepSchedDept() != null){
			RepScheduleDist.populateRepScheduleDist(response.getRepSchedDept());
		}
		
		if(response.getPackingNoteHeaders()!=null){
			PackingNoteHeader.populateRestPackingNoteHeader(response.getPackingNoteHeaders());
		}
		
		return response;
	}
}
