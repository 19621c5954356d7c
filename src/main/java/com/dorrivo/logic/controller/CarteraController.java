/*
 * Exposes REST endpoints under v1/allApis that hand each request straight to the employee, client
 * and invoice services and return their ResponseEntity unchanged, so status codes and bodies are
 * decided in those services.
 */
package com.dorrivo.logic.controller;

import com.dorrivo.logic.service.ClienteService;
import com.dorrivo.logic.service.EmpleadoService;
import com.dorrivo.logic.service.FacturaService;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("v1/allApis")
public class CarteraController {

    /**
     * Set once in the constructor; Spring supplies them because it is the only constructor.
     */
    private final EmpleadoService empleadoService;
    private final ClienteService clienteService;
    private final FacturaService facturaService;


    // Endpoint para guardar todos los empleados
    @PostMapping("/saveAllEmployees")
    public ResponseEntity<?> saveAllEmployees() {
        return empleadoService.saveAllEmployees();
    }

    // Endpoint para guardar los clientes del empleado indicado
    @PostMapping("/saveAllClients")
    public ResponseEntity<?> saveAllClientsByEmployeeUser(@RequestParam("employeeUser") String employeeUser) {
        // employeeUser is required; a request without it is rejected with a 400 before reaching
        // the service.
        return clienteService.saveAllClients(employeeUser);
    }





    //Endpoint para obtener el top de clientes del mes
    @GetMapping("/top-clientes-mes")
    public ResponseEntity<?> obtenerTopClientesMes(@RequestParam String nombreUsuarioEmpleado, @RequestParam int topN) {
        // topN binds as an int, so a non-numeric value fails with a 400; no range check happens
        // here, so zero or negative values reach the service unchanged.
        return facturaService.obtenerTopClientesMes(nombreUsuarioEmpleado, topN);
    }

    //Endpoint para obtener el top de clientes en total
    @GetMapping("/top-clientes-total")
    public ResponseEntity<?> obtenerTopClientesTotal(@RequestParam String nombreUsuarioEmpleado, @RequestParam int topN) {
        // Same parameters as the monthly ranking; only the service method differs.
        return facturaService.obtenerTopClientesTotal(nombreUsuarioEmpleado, topN);
    }

    public CarteraController(final EmpleadoService empleadoService, final ClienteService clienteService, final FacturaService facturaService) {
        this.empleadoService = empleadoService;
        this.clienteService = clienteService;
        this.facturaService = facturaService;
    }

}
