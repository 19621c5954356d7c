/*
 * Checks three things on the full application context prepared by PruebaBase. Every served request
 * leaves an audit line in standard output. The external API token is obtained with a single login
 * and reused. A request the API rejects with 401 causes exactly one new login and one retry. The
 * token checks rely on the base class allowing one login that returns t1; any extra login has to
 * be declared by the test itself.
 */
package com.dorrivo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.client.ExpectedCount.once;
import static org.springframework.test.web.client.ExpectedCount.twice;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withUnauthorizedRequest;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorrivo.external.api.ApiService;
import com.dorrivo.external.api.ExternalAuthService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;

/**
 * This extension injects CapturedOutput, which collects what the logger prints, so the audit line
 * can be checked after the request.
 */
@ExtendWith(OutputCaptureExtension.class)
class CarteraApplicationTests extends PruebaBase {

    @Autowired
    private ApiService apiService;
    @Autowired
    private ExternalAuthService externalAuthService;

    @Test
    void arrancaYAuditaCadaPeticion(CapturedOutput salida) throws Exception {
        mvc.perform(get("/v1/allApis/top-clientes-total").param("nombreUsuarioEmpleado", "ana").param("topN", "3"))
                .andExpect(status().isOk());
        // The expected text pairs the request's method and URI with the 200 status that MockMvc
        // reported.
        assertThat(salida.getOut()).contains("Auditoría: GET /v1/allApis/top-clientes-total -> 200");
    }

    @Test
    void elTokenSeObtieneUnaVezYSeReutiliza() {
        // Both calls must carry Bearer t1. The base class allows the login only once, so a second
        // login on the second call would fail verify().
        api.expect(twice(), requestTo(baseUrl + "/api/Empleado")).andExpect(header("Authorization", "Bearer t1"))
                .andRespond(withSuccess("[]", MediaType.APPLICATION_JSON));

        apiService.getRequest("/api/Empleado");
        apiService.getRequest("/api/Empleado");

        // The token comes back from the cache as t1 without another login, which would exceed the
        // single allowed login.
        assertThat(externalAuthService.obtenerToken()).isEqualTo("t1");
        api.verify();
    }

    @Test
    void unTokenQueLaApiRechazaSeRenuevaUnaVez() {
        // A second login is declared here for the renewal. Under unordered matching, the first
        // login takes the base expectation (t1) and the renewal takes this one (t2).
        api.expect(once(), requestTo(baseUrl + "/api/Autenticacion/Validar"))
                .andRespond(withSuccess("{\"token\":\"t2\"}", MediaType.APPLICATION_JSON));
        api.expect(once(), requestTo(baseUrl + "/api/Empleado")).andExpect(header("Authorization", "Bearer t1"))
                .andRespond(withUnauthorizedRequest());
        api.expect(once(), requestTo(baseUrl + "/api/Empleado")).andExpect(header("Authorization", "Bearer t2"))
                .andRespond(withSuccess("[]", MediaType.APPLICATION_JSON));

        // The caller gets the body of the retried request, not the 401.
        assertThat(apiService.getRequest("/api/Empleado")).isEqualTo("[]");

        assertThat(externalAuthService.obtenerToken()).isEqualTo("t2");
        // verify() confirms that both logins and both Empleado calls happened exactly once each.
        api.verify();
    }
}
