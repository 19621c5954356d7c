/*
 * Shared setup for the integration tests. It runs the whole Spring Boot context with MockMvc on
 * its database and sends the external API calls to a mock server bound to the context's
 * RestTemplate. Before each test it empties the three tables and restarts their ids, clears the
 * cached token and builds a fresh mock server. It also declares one login that returns token t1.
 * Subclasses add their expected API calls through api or esperarGet, and call api.verify() when
 * they need every expectation to have been met.
 */
package com.dorrivo;

import static org.springframework.test.web.client.ExpectedCount.once;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.content;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.method;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.dorrivo.external.api.TokenService;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.RestTemplate;

/**
 * Base de las pruebas: el contexto completo sobre PostgreSQL, tablas vacías, token olvidado y la
 * API externa reemplazada por MockRestServiceServer, que espera un único login.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class PruebaBase {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private TokenService tokenService;
    /**
     * This is the same property that ApiConfig binds as baseUrl, so mock URLs built from it match
     * the URLs the service requests.
     */
    @Value("${api.base-url}")
    protected String baseUrl;

    protected MockRestServiceServer api;

    @BeforeEach
    void prepararBase() {
        // A single TRUNCATE of all three tables avoids foreign key errors. RESTART IDENTITY makes
        // ids start at 1 in every test, which the subclasses hard-code.
        jdbc.execute("TRUNCATE facturas, clientes, empleados RESTART IDENTITY");
        // The cached token is cleared through its field named "token", so each test must log in
        // again. Renaming that field breaks this line.
        ReflectionTestUtils.setField(tokenService, "token", null);
        // Only calls made through this RestTemplate bean are intercepted. Without ordering,
        // requests are matched to the first registered expectation that still has calls left.
        api = MockRestServiceServer.bindTo(restTemplate).ignoreExpectOrder(true).build();
        // Exactly one login is allowed. It must be a POST with usuario/clave in the body, taken
        // from the test configuration, and it answers with token t1, which the tests expect in the
        // Authorization header.
        api.expect(once(), requestTo(baseUrl + "/api/Autenticacion/Validar"))
                .andExpect(method(HttpMethod.POST))
                .andExpect(content().json("{\"usuario\":\"usuario\",\"clave\":\"clave\"}"))
                .andRespond(withSuccess("{\"token\":\"t1\"}", MediaType.APPLICATION_JSON));
    }

    /**
     * Declares one GET to the path, under the base URL, answered with the given JSON.
     */
    protected void esperarGet(String ruta, String json) {
        api.expect(once(), requestTo(baseUrl + ruta)).andExpect(method(HttpMethod.GET))
                .andRespond(withSuccess(json, MediaType.APPLICATION_JSON));
    }
}
