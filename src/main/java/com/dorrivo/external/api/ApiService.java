package com.dorrivo.external.api;

import com.dorrivo.external.models.ApiConfig;
import com.dorrivo.logic.model.Cliente;
import com.dorrivo.logic.model.Factura;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Servicio para realizar peticiones a las APIs externas.
 */
@Service
public class ApiService {

    private static final Logger log = LoggerFactory.getLogger(ApiService.class);
    @Autowired
    private RestTemplate restTemplate;
    @Autowired
    private ApiConfig apiConfig;
    @Autowired
    private TokenService tokenService;

    /**
     * The token service is lazy because TokenService also depends on ApiService; without it the
     * two beans could not be built. The field injections above then run after this constructor.
     */
    public ApiService(RestTemplate restTemplate, @Lazy TokenService tokenService) {
        this.restTemplate = restTemplate;
        this.tokenService = tokenService;
    }

    /**
     * Realiza una petición POST a la API.
     *
     * @param endpoint    Ruta del endpoint, relativa a la URL base de la API.
     * @param requestBody Cuerpo de la petición.
     * @return La respuesta de la API como cadena de texto.
     */
    public String postRequest(String endpoint, Map<String, String> requestBody) {
        HttpHeaders headers = createHeaders(null); // Sin token para la autenticación inicial
        HttpEntity<Map<String, String>> request = new HttpEntity<>(requestBody, headers);

        String url = apiConfig.getBaseUrl() + endpoint;
        ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
        return handleResponse(response);
    }

    /**
     * Realiza una petición GET a la API con autenticación.
     *
     * @param endpoint Ruta del endpoint, relativa a la URL base de la API.
     * @return La respuesta de la API como cadena de texto.
     */
    public String getRequest(String endpoint) {
        // Reuses the cached token; if the API rejects it as expired, enviarGet renews it once.
        String token = tokenService.getToken();
        log.info("Endpoint: {}", endpoint);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        String url = apiConfig.getBaseUrl() + endpoint;
        HttpEntity<Void> request = new HttpEntity<>(headers);
        // The status code is not checked here, unlike postRequest; the body is returned as is and
        // may be null.
        ResponseEntity<String> response = enviarGet(url, request, new ParameterizedTypeReference<String>() {});
        return response.getBody();
    }

    /**
     * The endpoint argument is only logged; the path is fixed, with the employee name appended to
     * it.
     */
    public List<Cliente> getRequestByParams(String endpoint, String nombreEmpleado) {
        String token = tokenService.getToken();

        log.info("Endpoint: {}", endpoint);
        log.info("NombreEmpleado: {}", nombreEmpleado);

        // "%" is sent as the name filter, so the request asks for all of the employee's clients.
        String nombreCliente = "%";
        String url = UriComponentsBuilder.fromHttpUrl(apiConfig.getBaseUrl() + "/api/ClienteVendedor/byPalabra/" + nombreEmpleado)
                .queryParam("NombreApellidoNombreComercial", nombreCliente) // Agregar el query param
                .build().toUriString(); // Sin codificar: RestTemplate la codifica al enviarla

        log.info("URL final generada: {}", url);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set(HttpHeaders.AUTHORIZATION, "Bearer " + token);

        HttpEntity<Void> request = new HttpEntity<>(headers);

        ResponseEntity<List<Cliente>> response = enviarGet(
                url,
                request,
                new ParameterizedTypeReference<List<Cliente>>() {
                }
        );

        // Null if the response has no body.
        return response.getBody(); // Devuelve directamente la lista deserializada
    }

    /**
     * Overload by arity: this one builds the path from endpoint and adds a single query parameter.
     */
    public List<Factura> getRequestByParams(String endpoint, String queryParamName, String queryParamValue) {
        String token = tokenService.getToken();  // Obtener el token

        log.info("Endpoint: {}", endpoint);

        // Construir la URL utilizando UriComponentsBuilder para manejar los parámetros
        String url = UriComponentsBuilder.fromHttpUrl(apiConfig.getBaseUrl() + endpoint)
                .queryParam(queryParamName, queryParamValue) // Agregar el parámetro de consulta
                .toUriString();

        log.info("URL final generada: {}", url);

        // Configurar los encabezados de la solicitud
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set(HttpHeaders.AUTHORIZATION, "Bearer " + token);

        HttpEntity<Void> request = new HttpEntity<>(headers);

        // Realizar la petición GET y recibir la respuesta como una lista de objetos `Factura`
        ResponseEntity<List<Factura>> response = enviarGet(
                url,
                request,
                new ParameterizedTypeReference<List<Factura>>() {}
        );

        return response.getBody(); // Devolver directamente la lista deserializada
    }




    /**
     * Realiza la petición GET; si la API rechaza el token (vencido), lo renueva y la repite una vez.
     *
     * @param url     URL completa de la petición.
     * @param request Petición con el token en caché.
     * @param tipo    Tipo de la respuesta.
     * @return La respuesta de la API.
     */
    private <T> ResponseEntity<T> enviarGet(String url, HttpEntity<Void> request, ParameterizedTypeReference<T> tipo) {
        try {
            return restTemplate.exchange(url, HttpMethod.GET, request, tipo);
        } catch (HttpClientErrorException.Unauthorized e) {
            return restTemplate.exchange(url, HttpMethod.GET, new HttpEntity<>(createHeaders(tokenService.renovarToken())), tipo);
        }
    }

    /**
     * Crea los encabezados HTTP con o sin autenticación.
     *
     * @param token Token de autenticación, o null para no enviarlo.
     * @return Encabezados configurados.
     */
    private HttpHeaders createHeaders(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        }
        return headers;
    }

    /**
     * Maneja la respuesta de la API y lanza una excepción si ocurre un error.
     *
     * @param response Respuesta de la API.
     * @return El cuerpo de la respuesta como cadena de texto.
     */
    private String handleResponse(ResponseEntity<String> response) {
        // RestTemplate's default error handler usually throws on 4xx/5xx first, so this branch
        // mostly sees other non-2xx codes such as 3xx.
        if (response.getStatusCode().is2xxSuccessful()) {
            return response.getBody();
        } else {
            throw new RuntimeException("Error en la petición: " + response.getStatusCode());
        }
    }
}
