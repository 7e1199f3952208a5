/*
 * Declares the REST endpoints for Retrofit. One GET checks that the server answers. The POSTs log
 * a web user in, refresh customer data, upload counts, scans, occupation levels and product
 * sequence changes, and retrieve per-customer UI, product, department, delivery, PLPD,
 * replenishment schedule and internet order data. Every path starts with the caller-supplied
 * wsPath, marked encoded so Retrofit inserts it unescaped and it may contain slashes. Bodies and
 * replies go through the Gson converter that RetrofitClient installs.
 */
package abs.la.webservices.rest;

import abs.la.dao.LAResponse;
import abs.la.dao.rest.LACustomerDeliveryDataRequestDTO;
import abs.la.dao.rest.LACustomerProductRequestDTO;
import abs.la.dao.rest.LACustomerReplSchRequestDTO;
import abs.la.dao.rest.LACustomerUIDataRequestDTO;
import abs.la.dao.rest.LADepartmentRequestDTO;
import abs.la.dao.rest.LAInternetOrderRequestDTO;
import abs.la.dao.rest.LAInternetOrderResponseDTO;
import abs.la.dao.rest.LALoginRequestDTO;
import abs.la.dao.rest.LAPlpdRequestDTO;
import abs.la.dao.rest.LARefreshCustomersRequestDTO;
import abs.la.dao.rest.LAUploadCountsRequestDTO;
import abs.la.dao.rest.LAUploadOccLevelsRequestDTO;
import abs.la.dao.rest.LAUploadProductSeqChangesRequestDTO;
import abs.la.dao.rest.LAUploadScanRequestDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiRestService {

	/**
	 * The reply body is read as a plain String; TestConnectionWs treats exactly "OK" as success.
	 */
	@GET("{wsPath}/v1/testConnection")
	Call<String> testConnection(
			@Path(value = "wsPath", encoded = true) String wsPath
	);

	@POST("{wsPath}/v1/loginWebUserAndRetrieveData")
	Call<LAResponse> loginWebUserAndRetrieveData(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LALoginRequestDTO requestDTO
	);

	@POST("{wsPath}/v1/refreshCustomersDataLA")
	Call<LAResponse> refreshCustomersDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LARefreshCustomersRequestDTO request
	);

	/**
	 * The four upload endpoints carry the names of the SOAP operations in
	 * UploadCustomerDataWebService without the v2 suffix. Each takes its own request DTO and
	 * returns an LAResponse.
	 */
	@POST("{wsPath}/v1/uploadCountsLA")
	Call<LAResponse> uploadCountsLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LAUploadCountsRequestDTO request
	);

	@POST("{wsPath}/v1/uploadScansLA")
	Call<LAResponse> uploadScansLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LAUploadScanRequestDTO request
	);

	@POST("{wsPath}/v1/uploadOccLevelsLA")
	Call<LAResponse> uploadOccLevelsLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LAUploadOccLevelsRequestDTO request
	);

	@POST("{wsPath}/v1/uploadProdSeqChgsLA")
	Call<LAResponse> uploadProdSeqChgsLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LAUploadProductSeqChangesRequestDTO request
	);

	@POST("{wsPath}/v1/customerRetrieveUIDataLA")
	Call<LAResponse> customerRetrieveUIDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LACustomerUIDataRequestDTO request
	);

	@POST("{wsPath}/v1/customerRetrieveProductsDataLA")
	Call<LAResponse> customerRetrieveProductsDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LACustomerProductRequestDTO request
	);

	@POST("{wsPath}/v1/customerRetrieveDepartmentDataLA")
	Call<LAResponse> customerRetrieveDepartmentDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LADepartmentRequestDTO requestDTO
	);

	@POST("{wsPath}/v1/customerRetrieveDeliveryDataLA")
	Call<LAResponse> customerRetrieveDeliveryDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LACustomerDeliveryDataRequestDTO request
	);

	@POST("{wsPath}/v1/customerRetrievePLPDDataLA")
	Call<LAResponse> customerRetrievePLPDDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LAPlpdRequestDTO request
	);

	@POST("{wsPath}/v1/customerRetrieveReplSchedDataLA")
	Call<LAResponse> customerRetrieveReplSchedDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LACustomerReplSchRequestDTO requestDTO
	);

	/**
	 * The only POST whose reply is not an LAResponse; it is parsed into
	 * LAInternetOrderResponseDTO.
	 */
	@POST("{wsPath}/v1/customerRetrieveInternetOrderDataLA")
	Call<LAInternetOrderResponseDTO> customerRetrieveInternetOrderDataLA(
			@Path(value = "wsPath", encoded = true) String wsPath,
			@Body LAInternetOrderRequestDTO request
	);


}
