/*
 * Wraps the mobile API's two statement endpoints. Each call checks the session first, then issues
 * a GET through the inherited client, which parses the JSON into the given model class. The list
 * call returns the parsed response as is, while the detail call asks for PDF format and keeps only
 * the PDF data.
 */
package com.telvatra.godough.core.accounts.statements;

import com.telvatra.godough.core.accounts.statements.model.StatementDetail;
import com.telvatra.godough.core.accounts.statements.model.StatementResponse;
import com.telvatra.godough.core.session.SessionManager;
import com.telvatra.godough.services.mobileapi.MobileApiService;
import com.telvatra.godough.services.mobileapi.converter.JsonRequest;

public class StatementApi extends MobileApiService {
    /*
    * Gets all statements ids by account
    * */
    public StatementResponse getStatementList() {
        SessionManager.checkSession();
        StatementResponse result = getClient().get("/StatementList",
                new JsonRequest<StatementResponse>(StatementResponse.class));
        return result;
    }

    /*
    * Gets the detail and pdf of the statement
    * */
    public StatementDetail getStatementDetail(String statementId) {
        SessionManager.checkSession();
        // The caller always gets this fresh object, never null, holding only the PDF data. Any
        // other field in the reply is dropped, and a null reply or one without PDF data yields an
        // empty detail.
        StatementDetail statement = new StatementDetail();
        // %1$s takes the statement id and %2$s is fixed to PDF, so an id of 42 requests
        // /Statement?statementId=42&Format=PDF.
        StatementDetail result = getClient().get(String.format("/Statement?statementId=%1$s&Format=%2$s", statementId, "PDF"),
                new JsonRequest<StatementDetail>(StatementDetail.class));
        if (result != null && result.getPdfData() != null) {
            statement.setPdfData(result.getPdfData());
        }
        return statement;
    }
}
