package com.dorrivo.logic.service;

import com.dorrivo.logic.model.Empleado;

import org.springframework.http.ResponseEntity;

/**
 * Interfaz que define los servicios para operaciones relacionadas con Empleados.
 * Esta interfaz actúa como un contrato para los servicios que interactúan con la entidad Empleado.
 *
 *
 */
public interface EmpleadoService {
	
	/**
     * Guarda un empleado específico en la base de datos.
     *
     * @param empleado Empleado a guardar.
     * @return Respuesta
     */
	ResponseEntity<?> saveEmployee(Empleado empleado);
		
    /**
     * Guarda o actualiza todos los empleados cargando la data externa mediante API.
     * Utiliza {@link ApiService} para realizar solicitudes HTTP que recuperan un objeto JSON.
     * Procesa los datos para convertirlos en objetos {@link Empleado}
     * y los almacena en la base de datos.
     *
     * @return Respuesta
     */
    ResponseEntity<?> saveAllEmployees();
}
