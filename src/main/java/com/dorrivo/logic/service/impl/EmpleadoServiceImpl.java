package com.dorrivo.logic.service.impl;

import com.dorrivo.external.api.ApiService;
import com.dorrivo.logic.model.Empleado;
import com.dorrivo.logic.repository.EmpleadoDAO;
import com.dorrivo.logic.service.EmpleadoService;
import com.dorrivo.utils.ApiResponse;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.transaction.Transactional;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Implementación del servicio para manejar operaciones relacionadas con Empleado.
 *
 * Esta clase se encarga de obtener información de empleados desde un servicio externo
 * y guardarla en la base de datos local.
 *
 */
@Service
public class EmpleadoServiceImpl implements EmpleadoService {
    
	/**
     * Logger para registrar información y posibles errores en el servicio.
     */
    private static final Logger log = LoggerFactory.getLogger(EmpleadoServiceImpl.class);
    
    /**
     * Endpoint base para obtener datos de empleados desde el servicio externo.
     */
    private static final String ENDPOINT = "/api/Empleado";
    
    /**
     * Servicio para realizar solicitudes a la API externa.
     */
    @Autowired
    private ApiService apiService;
    
    /**
     * Repositorio para acceder a datos de empleados en la base de datos.
     */
    @Autowired
    private EmpleadoDAO empleadoDAO;

	 /**
     * {@inheritDoc}
     * Responde como {@link #saveAllEmployees()} cuando se guarda.
     */
	@Override
	public ResponseEntity<?> saveEmployee(Empleado empleado) {
		empleadoDAO.save(empleado);
		return new ResponseEntity<>(ApiResponse.ok("finalizado", false), HttpStatus.OK);
	}
	
    /**
     * {@inheritDoc}
     * Realiza una solicitud a la API externa para obtener una lista de empleados,
     * los procesa y guarda en la base de datos. Si ocurre un error durante el proceso,
     * registra el error y devuelve una respuesta con estado 500.
     */
	@Override
	@Transactional
	public ResponseEntity<?> saveAllEmployees() {
        try {
        	// Realizamos la solicitud a la API externa para obtener la lista de empleados
			String empleadosJson = apiService.getRequest(ENDPOINT);
    		// The full JSON body is logged at info level, so the log grows with the size of the
    		// employee list.
    		log.info("Response JSON: {}", empleadosJson);

    		// Convertimos el JSON a una lista de objetos Empleado
    		ObjectMapper objectMapper = new ObjectMapper();
    		// A new ObjectMapper per call, with default settings. Any unknown property in the JSON
    		// raises an exception, which is caught below.
    		List<Empleado> empleados = objectMapper.readValue(empleadosJson, new TypeReference<List<Empleado>>() {
    		});
    		log.info("Empleados: {}", empleados);
    		// Un empleado ya guardado conserva sus clientes (y sus facturas) al actualizarse
    		empleados.forEach(e -> Optional.ofNullable(e.getId()).flatMap(empleadoDAO::findById)
    				.ifPresent(guardado -> e.setClientes(guardado.getClientes())));
    		
    		// Guardamos los empleados en la base de datos
    		empleadoDAO.saveAll(empleados);
    		
    	    // saveAll merges by the Long id, so an employee already stored with the same id is
    	    // updated rather than duplicated.
    	    return new ResponseEntity<>(ApiResponse.ok("finalizado", false), HttpStatus.OK);            
		} catch (Exception e) {			
			// Registrar el error si ocurre alguna excepción
            log.error("Error al procesar los empleados", e);
            // Any failure, whether from the request, the parsing or the save, ends here. The error
            // is logged and a 500 is returned with application code 303. The exception is caught
            // inside the method, so the @Transactional boundary does not see it and does not mark
            // the transaction for rollback.
            return new ResponseEntity<>(ApiResponse.error(303, "Error al guardar empleados"), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
}
