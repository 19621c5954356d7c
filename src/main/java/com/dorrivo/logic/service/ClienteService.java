package com.dorrivo.logic.service;

import org.springframework.http.ResponseEntity;

/**
 * Interfaz que define los servicios para operaciones relacionadas con Clientes.
 * Esta interfaz actúa como un contrato para los servicios que interactúan con la entidad Cliente.
 */
public interface ClienteService {

    /**
     * Guarda o actualiza todos los clientes cargando la data externa mediante API.
     * Utiliza {@link ApiService} para realizar solicitudes HTTP que recuperan un objeto JSON.
     * Procesa los datos para convertirlos en objetos {@link Cliente} y los almacena en la base de datos.
     *
     * @param employeeUser Nombre de usuario del empleado.
     * @return Respuesta
     */
    ResponseEntity<?> saveAllClients(String employeeUser);
}
